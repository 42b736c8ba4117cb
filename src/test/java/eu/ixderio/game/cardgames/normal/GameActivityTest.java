/*
 * Each parameter row runs the same game with its own seed. TablePlayer plays to the middle of the
 * deck, the hand, taken piles and deck are recorded, and the activity is recreated and compared
 * against them. The game is then played to the end dialog, whose scores and stats are checked, and
 * the new game it starts is checked. The screen read after recreation is the one used for every
 * later check, so the next game is checked on the restored screen.
 */
package eu.ixderio.game.cardgames.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.cardgame.AppUtils;
import app.cardgame2.GameScreen;
import app.table.ui.LandscapeLayout;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.zsirozas2.R;
import model.Player;

/**
 * A whole game at the table, from the start dialog to the end dialog and into the next game, with
 * one and with two opponents, in portrait and in landscape; half way the activity is recreated
 * from its saved state and the game goes on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    /**
     * The name pattern puts both values into each run's name, such as "2 opponent(s), landscape
     * true".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} opponent(s), landscape {1}")
    public static Collection<Object[]> tables() {
        return Arrays.asList(new Object[][]{{1, false}, {2, false}, {1, true}, {2, true}});
    }

    private final int opponents;
    private final boolean landscape;

    /**
     * The runner builds one instance per row of tables() and passes that row's two values here.
     */
    public GameActivityTest(int opponents, boolean landscape) {
        this.opponents = opponents;
        this.landscape = landscape;
    }

    @Test
    public void gameRunsToTheEndAndIntoTheNext() {
        if (landscape) {
            // The landscape qualifier is added before any activity is built, so resources resolve
            // for landscape.
            RuntimeEnvironment.setQualifiers("+land");
        }
        // player3 is MEDIUM, player5 HARD; with three players both eights count as bonus cards.
        TablePlayer.storeMenuSettings(landscape, opponents == 1 ? new String[]{"player3"} : new String[]{"player3", "player5"});
        AppUtils.putStringSetting("viii", "on");
        int players = opponents + 1;
        // Three players use two cards fewer, 30 rather than 32; deckSize sets the half-way stop
        // and the card count checked at the end.
        int deckSize = players == 3 ? 30 : 32;

        Class<? extends GameActivity> screen = landscape ? GameActivityLandscape.class : GameActivity.class;
        ActivityController<? extends GameActivity> controller = Robolectric.buildActivity(screen).setup();
        // The application must hand out a landscape layout exactly when the landscape table is
        // played.
        assertEquals(landscape, ((MainApplication) RuntimeEnvironment.getApplication()).getLayout() instanceof LandscapeLayout);
        // Gives every table its own seed, for example 21 for two opponents in landscape and 10 for
        // one in portrait. TablePlayer also seeds AppUtils.random with it, so deals and touches
        // repeat between runs.
        TablePlayer table = new TablePlayer(opponents * 10 + (landscape ? 1 : 0));

        // Half way through, at the human's turn, the game is saved and comes back in a new activity.
        assertNull(table.play(controller.get(), deckSize / 2));
        GameScreen before = controller.get().gameScreen;
        List<String> hand = TablePlayer.names(before.getRound().getLocalPlayer().getCards());
        List<List<String>> taken = new ArrayList<>();
        for (Player player : before.getPlayers()) {
            taken.add(TablePlayer.names(player.getTakenCards()));
        }
        // A copy, so the list still holds the first screen's deck after the recreation.
        List<String> deck = new ArrayList<>(before.getDeck().getCards());
        controller.recreate();
        GameScreen after = controller.get().gameScreen;
        // Recreation must build a new GameScreen, or the comparisons below would compare a screen
        // with itself.
        assertTrue(after != before);
        assertEquals(hand, TablePlayer.names(after.getRound().getLocalPlayer().getCards()));
        for (int i = 0; i < players; i++) {
            assertEquals(taken.get(i), TablePlayer.names(after.getPlayers().get(i).getTakenCards()));
        }
        assertEquals(deck, after.getDeck().getCards());
        // The restored game resumes on the human's turn, where it was saved.
        assertEquals("player", after.getRound().getCurrentPlayer().getId());

        Dialog end = table.playToEnd(controller.get());
        // Every card must end in some player's taken pile, and no hand may still hold one.
        int sum = 0;
        int cards = 0;
        for (Player player : after.getPlayers()) {
            sum += player.getScore();
            cards += player.getTakenCards().size();
            assertTrue(player.getCards().isEmpty());
        }
        assertEquals(deckSize, cards);
        // Only a two-player 40:40 tie gets the extra point.
        assertTrue("scores " + sum, sum == 80 || (players == 2 && sum == 81));
        assertFalse(((TextView) end.findViewById(R.id.game_end_screen_winner)).getText().toString().isEmpty());
        // One finished game is counted in the total and in the counter for this number of players,
        // such as statsplayergames_3p with two opponents.
        assertEquals(1, AppUtils.getIntSetting("statsplayergames_sum"));
        assertEquals(1, AppUtils.getIntSetting("statsplayergames_" + players + "p"));

        end.findViewById(R.id.game_end_screen_new_button).performClick();
        // Lets the new game deal before the start dialog is looked for.
        TablePlayer.idle(2000);
        Dialog start = TablePlayer.showingDialog();
        assertNotNull(start);
        assertNotNull(start.findViewById(R.id.game_start_screen_ok_button));
        for (Player player : after.getPlayers()) {
            assertEquals(4, player.getCards().size());
            assertTrue(player.getTakenCards().isEmpty());
        }
        // Each player holds four cards, so two players leave 32 − 8 = 24 in the deck and three
        // leave 30 − 12 = 18.
        assertEquals(deckSize - 4 * players, after.getDeck().getRemaining());
        // No card of the restored game stays on the table of the new one.
        List<Card> dealt = new ArrayList<>();
        for (Player player : after.getPlayers()) {
            dealt.addAll(player.getCards());
        }
        ViewGroup tableView = controller.get().findViewById(R.id.layoutNormalMain);
        for (int i = 0; i < tableView.getChildCount(); i++) {
            View child = tableView.getChildAt(i);
            // A Card child passes only if it is one of the cards now in a hand.
            assertTrue(!(child instanceof Card) || dealt.contains(child));
        }
    }
}
