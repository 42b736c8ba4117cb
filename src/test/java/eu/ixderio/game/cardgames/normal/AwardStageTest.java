/*
 * Runs seven table-driven cases through one activity. Each case writes the stage and counter
 * settings, sets the opponent's difficulty and replaces both players' taken cards. It then ends
 * the game, reads both settings back and checks the award toast. The players and stored settings
 * carry over between cases, so each case writes every input itself.
 */
package eu.ixderio.game.cardgames.normal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.cardgame.AppUtils;
import app.cardgame2.GameEndDialog;
import app.cardgame2.GameScreen;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.zsirozas2.R;
import model.Difficulty;
import model.Direction;
import model.Player;

/**
 * The end of a game moves the award stage ("an") and its counter ("agtc") by the stage's rule and
 * shows the award won.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AwardStageTest {

    @Test
    public void endOfGameAdvancesTheAwardStageByItsRule() {
        TablePlayer.storeMenuSettings(false, "player3");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameScreen screen = activity.gameScreen;
        Player opponent = screen.getPlayers().get(0);
        Player human = screen.getPlayers().get(1);
        String[] awards = activity.getResources().getStringArray(R.array.stat_award_names);
        // stage, counter, opponent, human's cards, opponent's cards, stage and counter after, award
        Object[][] cases = {
                {1, 0, Difficulty.MEDIUM, "pa px ta tx za zx ma mx", "p9", 2, 0, 1},
                {2, 9, Difficulty.MEDIUM, "pa px ta tx za", "zx ma mx", 3, 0, 2},
                {2, 0, Difficulty.EASY, "pa px ta tx za", "zx ma mx", 2, 0, 0},
                {3, 1, Difficulty.MEDIUM, "pa px ta", "tx za zx ma mx", 3, 0, 0},
                {9, 4, Difficulty.MEDIUM, "pa px ta tx", "za zx ma mx", 10, 0, 9},
                {10, 9, Difficulty.MEDIUM, "ma mx ta tx za", "pa px zx", 10, 9, 0},
                {10, 9, Difficulty.MEDIUM, "pa px ta tx za", "ma mx zx", 11, 0, 10},
        };
        // The third row differs from the second only by an EASY opponent, and the stage stays at
        // 2. The last two rows differ only in who took which cards: with pa and px the human moves
        // stage 10 to 11 and gets award 10, and without them stage 10 and counter 9 stay.
        for (Object[] c : cases) {
            AppUtils.putIntSetting("an", (Integer) c[0]);
            AppUtils.putIntSetting("agtc", (Integer) c[1]);
            opponent.setDifficulty((Difficulty) c[2]);
            take(activity, human, (String) c[3]);
            take(activity, opponent, (String) c[4]);
            // Drops the toasts of earlier cases, so the count below covers this case's end screen
            // alone.
            ShadowToast.reset();
            // A tie goes to the human, the taker of the last trick.
            new GameEndDialog(activity, screen).showEndScreen(1);
            // Lets the main looper run three seconds of queued work, so the settings and any toast
            // are in place before they are read.
            TablePlayer.idle(3000);
            assertEquals(Arrays.toString(c), c[5], AppUtils.getIntSetting("an"));
            assertEquals(Arrays.toString(c), c[6], AppUtils.getIntSetting("agtc"));
            // Award 0 means no toast; award k is checked against awards[k - 1], so the fifth row
            // expects the ninth name.
            int award = (Integer) c[7];
            assertEquals(Arrays.toString(c), award == 0 ? 0 : 1, ShadowToast.shownToastCount());
            if (award != 0) {
                Toast toast = ShadowToast.getLatestToast();
                String text = ((TextView) toast.getView().findViewById(R.id.game_award_toast_text)).getText().toString();
                assertEquals(activity.getString(R.string.game_finish_award_congrats, awards[award - 1]), text);
            }
        }
    }

    /**
     * Leaves the player with an empty hand and exactly the given taken cards, one Card per
     * space-separated name.
     */
    private void take(GameActivity activity, Player player, String names) {
        player.getCards().clear();
        player.getTakenCards().clear();
        for (String name : names.split(" ")) {
            player.getTakenCards().add(new Card(activity, name, Direction.SOUTH, false));
        }
    }
}
