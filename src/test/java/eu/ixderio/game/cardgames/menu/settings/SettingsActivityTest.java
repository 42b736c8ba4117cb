/*
 * Robolectric tests for the settings screen that drive each row through the UI and check both the
 * stored setting and the label shown. A @Before method stores a known baseline, and every test
 * starts the screen through a helper that idles after setup. Dialog rows are clicked through the
 * label's parent and answered with a choice button. Language and orientation changes finish the
 * screen, and the test restarts it from the recorded next intent. The premium test unlocks the
 * premium block with a purchase delivered after the main menu is set up, then feeds picked photos
 * through the content resolver shadow.
 */
package eu.ixderio.game.cardgames.menu.settings;

import static eu.ixderio.game.cardgames.normal.TablePlayer.idle;
import static eu.ixderio.game.cardgames.normal.TablePlayer.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.MainActivity;
import eu.ixderio.game.cardgames.MainActivityLandscape;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.normal.TablePlayer;
import eu.ixderio.game.zsirozas2.R;

/**
 * Every row of the settings screen, on an install that has been through the menu once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    private MainApplication app;

    @Before
    public void storedSettings() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // false with "player3" gives the portrait orientation label and the single-opponent label
        // that the tests expect at the start.
        TablePlayer.storeMenuSettings(false, "player3");
        // Intervention and viii start off, the card back red and the notification bar on, so each
        // test moves a setting away from a known value.
        String[][] stored = {{"intervention", "off"}, {"viii", "off"}, {"deckbackground", "deckred"}, {"notificationbar", "on"}};
        for (String[] setting : stored) {
            AppUtils.putStringSetting(setting[0], setting[1]);
        }
    }

    /**
     * Runs the activity through setup and then idles 100 so queued work has run before any
     * assertion; a null intent starts the screen with no extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    private static String label(Activity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Clicks the row holding the view, opens its dialog and picks the first or second value. */
    private static void choose(Activity settings, int viewInRow, int choice) {
        ((View) settings.findViewById(viewInRow).getParent()).performClick();
        // The click goes to the label's parent, the clickable row, and must open a dialog for
        // showingDialog to return.
        Dialog dialog = showingDialog();
        dialog.findViewById(choice).performClick();
        // A choice closes the dialog by itself; unlike the player dialog, nothing here calls
        // dismiss.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogRowsStoreTheirSettingAndLabel() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.menu_settings), label(settings, R.id.title_bar_title));
        // Speed starts as fast and the first choice is normal, so the choice changes both the
        // setting and the label.
        assertEquals(settings.getString(R.string.settings_speed_fast), label(settings, R.id.main_settings_speed_textview_selected));
        choose(settings, R.id.main_settings_speed_textview_selected, R.id.dialog_choice_first);
        assertEquals("normal", AppUtils.getStringSetting("settingsspeed"));
        assertEquals(settings.getString(R.string.settings_speed_normal), label(settings, R.id.main_settings_speed_textview_selected));
        assertTrue(app.isNormalSpeed());

        assertEquals("English", label(settings, R.id.main_settings_textview_lang_selected));
        // The first language choice stores "hu" and finishes the screen; the new screen is built
        // from the recorded intent so its labels load in Hungarian.
        choose(settings, R.id.main_settings_textview_lang_selected, R.id.dialog_choice_first);
        assertEquals("hu", AppUtils.getStringSetting("language"));
        assertTrue(settings.isFinishing());
        settings = start(SettingsActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("Magyar", label(settings, R.id.main_settings_textview_lang_selected));
        assertEquals("Beállítások", label(settings, R.id.title_bar_title));

        assertEquals(settings.getString(R.string.orientation_portrait_text), label(settings, R.id.main_settings_textview_orientation_selected));
        // The second orientation choice stores "off", finishes the screen and starts
        // SettingsActivityLandscape, checked next.
        choose(settings, R.id.main_settings_textview_orientation_selected, R.id.dialog_choice_second);
        assertEquals("off", AppUtils.getStringSetting("orientation_portrait"));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivityLandscape.class.getName(), next.getComponent().getClassName());
        SettingsActivity landscape = start(SettingsActivityLandscape.class, next);
        assertEquals(landscape.getString(R.string.orientation_landscape_text), label(landscape, R.id.main_settings_textview_orientation_selected));

        // Leaving after an orientation change restarts the menu in the new orientation, once.
        landscape.findViewById(R.id.title_bar_back).performClick();
        // Back starts MainActivityLandscape with FLAG_ACTIVITY_CLEAR_TASK so the earlier menu task
        // is dropped, and orientation_changed reads back empty afterwards.
        idle(200);
        Intent menu = shadowOf(landscape).getNextStartedActivity();
        assertEquals(MainActivityLandscape.class.getName(), menu.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", AppUtils.getStringSetting("orientation_changed"));
    }

    @Test
    public void togglesAndTheirRowsStoreTheirSetting() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        int[] toggles = {R.id.settings_cb_intervention, R.id.settings_cb_eightasseven, R.id.settings_cb_quirk, R.id.settings_cb_sound};
        String[] keys = {"intervention", "viii", "quirk", "sound"};
        // For each toggle, the checked state mirrors the stored value, clicking the button flips
        // it, and clicking its row flips it back. Any stored value other than "on" counts as
        // unchecked, so the first flip then stores "on".
        for (int i = 0; i < toggles.length; i++) {
            ToggleButton toggle = settings.findViewById(toggles[i]);
            String before = AppUtils.getStringSetting(keys[i]);
            assertEquals(keys[i], "on".equals(before), toggle.isChecked());
            toggle.performClick();
            assertEquals(keys[i], "on".equals(before) ? "off" : "on", AppUtils.getStringSetting(keys[i]));
            ((View) toggle.getParent()).performClick();
            assertEquals(keys[i], before, AppUtils.getStringSetting(keys[i]));
            assertEquals(keys[i], "on".equals(before), toggle.isChecked());
        }
    }

    @Test
    public void playerDialogStoresOneOrTwoOpponentsAndFallsBackWhenEmpty() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        View threePlayerOptions = settings.findViewById(R.id.settings_three_players_options);
        // With player3 stored, the label shows one opponent and the three-player options are
        // hidden.
        assertEquals("P\u00e9ter  [MEDIUM]", label(settings, R.id.main_settings_textview_playernum_p1));
        assertEquals(View.GONE, threePlayerOptions.getVisibility());

        ((View) settings.findViewById(R.id.main_settings_textview_playernum_p1).getParent()).performClick();
        Dialog dialog = showingDialog();
        ListView list = dialog.findViewById(R.id.settings_player_dialog_list);
        // Position 4 adds player5 as the second opponent next to the already ticked player3 at
        // position 2; position 0 is then refused because two are already chosen.
        tick(list, 4);
        tick(list, 0); // a third one is not taken
        // This dialog has no choice buttons and is closed by dismiss; the stored players and label
        // are checked after idling.
        dialog.dismiss();
        idle(0);
        assertEquals("player3", AppUtils.getStringSetting("selectedplayer1"));
        assertEquals("player5", AppUtils.getStringSetting("selectedplayer2"));
        assertEquals("P\u00e9ter  [MEDIUM]\nAlbert  [HARD]", label(settings, R.id.main_settings_textview_playernum_p1));
        assertEquals(View.VISIBLE, threePlayerOptions.getVisibility());
        // Intervention is turned on while three players are shown so the next step can show it
        // going back to off when only one opponent remains.
        settings.findViewById(R.id.settings_cb_intervention).performClick();
        assertEquals("on", AppUtils.getStringSetting("intervention"));

        ((View) settings.findViewById(R.id.main_settings_textview_playernum_p1).getParent()).performClick();
        dialog = showingDialog();
        list = dialog.findViewById(R.id.settings_player_dialog_list);
        // Unticks both opponents, position 2 (player3) and position 4 (player5), leaving none. The
        // screen then falls back to player1, clears the second slot, hides the three-player
        // options and resets intervention to off.
        tick(list, 2);
        tick(list, 4);
        dialog.dismiss();
        idle(0);
        assertEquals("player1", AppUtils.getStringSetting("selectedplayer1"));
        assertEquals("", AppUtils.getStringSetting("selectedplayer2"));
        assertTrue(app.getPlayers().get(0).isSelected());
        assertEquals("Lacika  [EASY]", label(settings, R.id.main_settings_textview_playernum_p1));
        assertEquals(View.GONE, threePlayerOptions.getVisibility());
        assertEquals("off", AppUtils.getStringSetting("intervention"));
    }

    /**
     * Clicks a row built straight from the adapter, so the tick only counts if getView attaches
     * the row's click handler.
     */
    private static void tick(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void premiumRowsOnlyAfterAPurchase() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals(View.GONE, settings.findViewById(R.id.main_settings_layout_premium).getVisibility());

        // The purchase is delivered after the main menu has been set up and idled, and a new
        // settings screen is started to see the premium rows.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        BillingClient.deliverPurchase("premium", Purchase.PurchaseState.PURCHASED);
        idle(100);
        settings = start(SettingsActivity.class, null);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.main_settings_layout_premium).getVisibility());

        EditText name = settings.findViewById(R.id.main_settings_editext_myplayer_name);
        assertEquals(settings.getString(R.string.player_name), name.getText().toString());
        // The name is stored as soon as the text changes, with no save step.
        name.setText("Zsiga");
        assertEquals("Zsiga", AppUtils.getStringSetting("settingsplayername"));

        assertEquals(settings.getString(R.string.settings_premium_card_back_red), label(settings, R.id.main_settings_textview_deckbg_selected));
        // The second card-back choice is blue; the label and the app's deck flag both follow it.
        choose(settings, R.id.main_settings_textview_deckbg_selected, R.id.dialog_choice_second);
        assertEquals("deckblue", AppUtils.getStringSetting("deckbackground"));
        assertEquals(settings.getString(R.string.settings_premium_card_back_blue), label(settings, R.id.main_settings_textview_deckbg_selected));
        assertTrue(app.isDeckBlue());

        // Turning the bar off stores "off" and sets FLAG_FULLSCREEN on this window at once.
        settings.findViewById(R.id.settings_cb_notifbar).performClick();
        assertEquals("off", AppUtils.getStringSetting("notificationbar"));
        int flags = settings.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A 600x400 photo, red left and blue right, stored turned by 90 degrees: it is kept upright
        // (red on top) as a round 400x400 avatar.
        settings.findViewById(R.id.main_settings_photo_myplayer).performClick();
        // The photo button starts an ACTION_PICK for a result, answered below with a content URI
        // whose data and cursor the shadow supplies.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // After the clip, columns 0 to 299 are red and 300 to 599 are blue.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(300, 0, 600, 400);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos.example/picked/7");
        shadowOf(settings.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // The cursor puts the orientation column at index 1 and returns 90 for any int, so the
        // screen reads an orientation of 90.
        shadowOf(settings.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.ImageColumns.ORIENTATION.equals(column) ? 1 : 0;
            }

            @Override
            public int getInt(int column) {
                return 90;
            }

            @Override
            public void close() {
            }
        });
        // Turned 90 degrees clockwise, the 600x400 photo becomes 400x600 with red in the top 300
        // rows. A 400x400 square of it is kept and rounded, so (200,100) is red, (200,300) is
        // blue, and the corner (2,2) lies outside the circle and is transparent.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The avatar is written under a fixed file name and read back with the same helper.
        Bitmap avatar = AppUtils.loadBitmapFromFile(settings, "useravatarzsir.png");
        assertEquals(400, avatar.getWidth());
        assertEquals(400, avatar.getHeight());
        assertEquals(Color.RED, avatar.getPixel(200, 100));
        assertEquals(Color.BLUE, avatar.getPixel(200, 300));
        assertEquals(0, Color.alpha(avatar.getPixel(2, 2)));

        // A provider without the orientation column leaves the photo as it is.
        settings.findViewById(R.id.main_settings_photo_myplayer).performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult();
        // Only the DATA column exists, so the orientation lookup gets -1 from the MatrixCursor and
        // the photo is stored unrotated.
        MatrixCursor noOrientation = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        noOrientation.addRow(new Object[]{"/picked/7.png"});
        shadowOf(settings.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return noOrientation.moveToFirst();
            }

            @Override
            public int getColumnIndex(String column) {
                return noOrientation.getColumnIndex(column);
            }

            @Override
            public int getInt(int column) {
                return noOrientation.getInt(column);
            }

            @Override
            public void close() {
                noOrientation.close();
            }
        });
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        avatar = AppUtils.loadBitmapFromFile(settings, "useravatarzsir.png");
        // Unrotated, red stays left and blue right in the 400x400 square: (100,200) is red and
        // (300,200) is blue.
        assertEquals(Color.RED, avatar.getPixel(100, 200));
        assertEquals(Color.BLUE, avatar.getPixel(300, 200));
    }
}
