/*
 * Robolectric test of the stats screen. With nothing stored, it checks for zero counts, no awards
 * won and the first award as next. After counts and award values are written straight into
 * settings, it checks that StatsActivityLandscape and then StatsActivity show them. Counts are
 * read under the "statsplayer" prefix, and awards are checked by the alpha of each child in the
 * award row.
 */
package eu.ixderio.game.cardgames.menu.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cardgame.AppUtils;
import app.table.ui.GameData;
import eu.ixderio.game.cardgames.common.widget.CircleProgressbar;
import eu.ixderio.game.cardgames.normal.TablePlayer;
import eu.ixderio.game.zsirozas2.R;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Test
    public void zerosBeforeAnyGameThenTheStoredCountsAndAwards() {
        TablePlayer.storeMenuSettings(false, "player3");
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertShown(stats, R.id.stats_games_sum, stats.getString(R.string.stats_games_sum, 0));
        assertShown(stats, R.id.stats_games_2p, stats.getString(R.string.stats_games_2p, 0, 0));
        assertShown(stats, R.id.stats_games_3p, stats.getString(R.string.stats_games_3p, 0, 0, 0));
        assertWon(stats, 0);
        String[] names = stats.getResources().getStringArray(R.array.stat_award_names);
        // The next award is the first name, at progress 0 of 1.
        assertShown(stats, R.id.stats_award_next, stats.getString(R.string.stats_award_next, names[0], 0, 1));

        // As GameEndDialog stores them after a few games; a bot's counts are not the player's.
        int[] counts = {9, 5, 3, 4, 1, 2};
        // The counts are stored under statsplayer; the same keys under statsplayer3 get 50, which
        // must not appear.
        String[] keys = {"games_sum", "games_2p", "win_2p", "games_3p", "drawn_3p", "win_3p"};
        for (int i = 0; i < keys.length; i++) {
            AppUtils.putIntSetting("statsplayer" + keys[i], counts[i]);
            AppUtils.putIntSetting("statsplayer3" + keys[i], 50);
        }
        // With an at 4 and agtc at 7, three awards show as won and names[3] is next. The bar's
        // maximum is AWARD_THRESHOLDS[3], its progress is 7, and the text shows 7 of 25.
        AppUtils.putIntSetting("an", 4);
        AppUtils.putIntSetting("agtc", 7);
        stats = Robolectric.buildActivity(StatsActivityLandscape.class).setup().get();
        assertShown(stats, R.id.stats_games_sum, stats.getString(R.string.stats_games_sum, 9));
        assertShown(stats, R.id.stats_games_2p, stats.getString(R.string.stats_games_2p, 5, 3));
        // The three-player text takes games, wins and then draws: 4, 2, 1, while the keys were
        // stored as games, drawn, win.
        assertShown(stats, R.id.stats_games_3p, stats.getString(R.string.stats_games_3p, 4, 2, 1));
        assertWon(stats, 3);
        CircleProgressbar progress = stats.findViewById(R.id.stats_award_progress);
        assertEquals(GameData.AWARD_THRESHOLDS[3], progress.getMax());
        assertEquals(7, progress.getProgress());
        assertShown(stats, R.id.stats_award_next, stats.getString(R.string.stats_award_next, names[3], 7, 25));

        // With an at 11, ten awards show as won, the progress bar is gone and the all-awards text
        // replaces the next award.
        AppUtils.putIntSetting("an", 11);
        stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        assertWon(stats, 10);
        assertEquals(View.GONE, stats.findViewById(R.id.stats_award_progress).getVisibility());
        assertShown(stats, R.id.stats_award_next, stats.getString(R.string.stats_award_all));
        stats.findViewById(R.id.title_bar_back).performClick();
        assertTrue(stats.isFinishing());
    }

    private static void assertShown(StatsActivity stats, int id, String text) {
        assertEquals(text, ((TextView) stats.findViewById(id)).getText().toString());
    }

    /** The first `won` awards are shown in full, the rest faded. */
    private static void assertWon(StatsActivity stats, int won) {
        LinearLayout awards = stats.findViewById(R.id.stats_awards);
        // One child per award image, at alpha 1 if won and 0.3 otherwise, compared within 0.001.
        assertEquals(GameData.AWARD_IMAGES.length, awards.getChildCount());
        for (int i = 0; i < awards.getChildCount(); i++) {
            assertEquals("award " + i, i < won ? 1f : 0.3f, awards.getChildAt(i).getAlpha(), 0.001f);
        }
    }
}
