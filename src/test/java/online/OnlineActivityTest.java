/*
 * The menu's online button, found by its text, must launch OnlineActivity. A menu started with the
 * multiplayer extra must launch it on its own after 200 ms of looper time. The intent the button
 * sent then builds the table. Its dismiss button must use the multiplayer drawable, and
 * TablePlayer with seed 9 plays the table to the end dialog.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import eu.ixderio.game.cardgames.MainActivity;
import eu.ixderio.game.cardgames.normal.TablePlayer;
import eu.ixderio.game.zsirozas2.R;

/**
 * The menu's online button and a start with the "multiplayer" extra open the table in
 * multiplayer mode, and a game runs on it to its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineActivityTest {

    @Test
    public void onlineEntriesOpenAMultiplayerTableThatPlaysToTheEnd() {
        TablePlayer.storeMenuSettings(false, "player3");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        TablePlayer.findText(menu.findViewById(android.R.id.content), menu.getString(R.string.menu_online_game)).performClick();
        // Robolectric records the intent rather than starting it; it is reused below to build the
        // table the way the menu would.
        Intent online = shadowOf(menu).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), online.getComponent().getClassName());

        MainActivity started = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("multiplayer", true)).setup().get();
        TablePlayer.idle(200);
        assertEquals(OnlineActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());

        OnlineActivity table = Robolectric.buildActivity(OnlineActivity.class, online).setup().get();
        String dismiss = table.getString(R.string.game_dismiss_text);
        assertEquals(R.drawable.special_button_mp,
                shadowOf(TablePlayer.findText(table.findViewById(R.id.layoutNormalMain), dismiss).getBackground()).getCreatedFromResId());
        Dialog end = new TablePlayer(9).playToEnd(table);
        assertNotNull(end.findViewById(R.id.game_end_screen_winner));
    }
}
