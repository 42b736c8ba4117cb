package eu.ixderio.game.cardgames.normal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.cardgame.AppUtils;
import app.cardgame2.GameScreen;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.zsirozas2.R;
import model.Player;

/**
 * Plays a card table as a user does: OK in the start dialog, touches on the cards of the hand and
 * now and then the dismiss button, while the main looper lets the computer players move.
 */
public class TablePlayer {
    private final Random random;

    public TablePlayer(long seed) {
        this.random = new Random(seed);
        AppUtils.random = new Random(seed);
    }

    /**
     * Stores what the menu stores before a game: the screen size, the language and the
     * opponents, so SplashActivity builds the geometry, the players and the card images.
     */
    public static void storeMenuSettings(boolean landscape, String... opponents) {
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        AppUtils.putIntSetting("screenWidth", metrics.widthPixels);
        AppUtils.putIntSetting("screenHeight", metrics.heightPixels);
        AppUtils.putStringSetting("language", "en");
        AppUtils.putStringSetting("orientation_portrait", landscape ? "off" : "on");
        AppUtils.putStringSetting("sound", "on");
        AppUtils.putStringSetting("quirk", "on");
        AppUtils.putStringSetting("settingsspeed", "fast");
        AppUtils.putStringSetting("selectedplayer1", opponents[0]);
        AppUtils.putStringSetting("selectedplayer2", opponents.length > 1 ? opponents[1] : "");
        AppUtils.putIntSetting("an", 1);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The dialog on top, when one is showing.
     */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Plays until the end dialog shows and returns it.
     */
    public Dialog playToEnd(GameActivity activity) {
        return play(activity, -1);
    }

    /**
     * Plays until the end dialog shows, or, when deckLeft is not negative, until it is the
     * human's turn with at most deckLeft cards in the deck; returns the end dialog or null.
     */
    public Dialog play(GameActivity activity, int deckLeft) {
        GameScreen screen = activity.gameScreen;
        for (int step = 0; step < 5000; step++) {
            idle(100);
            Dialog dialog = showingDialog();
            if (dialog != null) {
                if (dialog.findViewById(R.id.game_end_screen_new_button) != null) {
                    return dialog;
                }
                View ok = dialog.findViewById(R.id.game_start_screen_ok_button);
                if (ok != null) {
                    ok.performClick();
                }
                continue;
            }
            Player human = screen.getRound().getLocalPlayer();
            if (screen.getRound().getCurrentPlayer() != human) {
                continue;
            }
            if (deckLeft >= 0 && screen.getDeck().getRemaining() <= deckLeft) {
                // Still the human's turn with the same table once the computer players had time to
                // move: the table waits for the human.
                int table = screen.getTableState().getCards().size();
                idle(3000);
                if (screen.getRound().getCurrentPlayer() == human && screen.getTableState().getCards().size() == table) {
                    return null;
                }
                continue;
            }
            View dismiss = findText(activity.findViewById(R.id.layoutNormalMain), activity.getString(R.string.game_dismiss_text));
            if (dismiss != null && dismiss.isShown() && random.nextBoolean()) {
                dismiss.performClick();
                continue;
            }
            List<Card> hand = new ArrayList<>(human.getCards());
            Collections.shuffle(hand, random);
            for (Card card : hand) {
                touch(card);
            }
        }
        fail("the game did not end");
        return null;
    }

    /**
     * A finger put down on the middle of the view and lifted there.
     */
    public static void touch(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> names(List<Card> cards) {
        List<String> names = new ArrayList<>();
        for (Card card : cards) {
            names.add(card.getCardName());
        }
        return names;
    }
}
