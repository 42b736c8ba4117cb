/*
 * Plays a one-opponent table with seed 7, stopping at the human's turn: first before anything is
 * taken, then with the deck two cards lower each step until the human has taken cards. After each
 * stop every player box is touched and the dialog is read. The expected points are recomputed from
 * the taken card names.
 */
package eu.ixderio.game.cardgames.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.zsirozas2.R;
import model.Player;

/**
 * A tap on the human's own box shows the points and the cards the human has taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakenCardsDialogTest {

    @Test
    public void tapOnOwnBoxShowsPointsAndTakenCards() {
        TablePlayer.storeMenuSettings(false, "player1");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        TablePlayer table = new TablePlayer(7);
        Player human = activity.gameScreen.getRound().getLocalPlayer();

        // Two players leave 24 cards after dealing, below 32, so play stops at the human's first
        // turn, before anything is taken.
        assertNull(table.play(activity, 32));
        Dialog dialog = tapBoxes(activity);
        assertNotNull(TablePlayer.findText(dialog.findViewById(R.id.dialog_main),
                activity.getString(R.string.game_gamerplayer_no_taken_cards)));
        dialog.dismiss();

        // Plays on to a human turn with at most 20, then 18, 16 and so on cards left, until the
        // human has taken cards.
        for (int deckLeft = 20; human.getTakenCards().isEmpty(); deckLeft -= 2) {
            assertNull(table.play(activity, deckLeft));
        }
        int points = 0;
        // Each taken card whose name ends in a or x counts 10 points; other cards count none.
        for (Card card : human.getTakenCards()) {
            points += card.getCardName().endsWith("a") || card.getCardName().endsWith("x") ? 10 : 0;
        }
        dialog = tapBoxes(activity);
        ViewGroup content = dialog.findViewById(R.id.dialog_main);
        assertNotNull(TablePlayer.findText(content, activity.getString(R.string.game_gamerplayer_points, points)));
        GridView grid = null;
        // Keeps the last GridView among the dialog's direct children; it must list one entry per
        // taken card.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GridView) {
                grid = (GridView) content.getChildAt(i);
            }
        }
        assertEquals(human.getTakenCards().size(), grid.getAdapter().getCount());
    }

    /**
     * Touches every player box; only the human's answers.
     */
    private static Dialog tapBoxes(GameActivity activity) {
        ViewGroup table = activity.findViewById(R.id.layoutNormalMain);
        for (int i = 0; i < table.getChildCount(); i++) {
            View box = table.getChildAt(i).findViewById(R.id.player_box);
            if (box != null) {
                TablePlayer.touch(box);
            }
        }
        // Gives the main looper time to show the dialog that the touch opens.
        TablePlayer.idle(100);
        Dialog dialog = TablePlayer.showingDialog();
        assertTrue(dialog != null && dialog.findViewById(R.id.dialog_main) != null);
        return dialog;
    }
}
