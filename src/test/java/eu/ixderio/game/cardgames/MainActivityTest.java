/*
 * Tests MainActivity under Robolectric starting from a fresh install. It covers the stored
 * defaults and screen measurement, the language dialog and restart, and each menu button's target
 * in portrait and landscape. It also covers button placement below the ad strip, menu texts after
 * a language change in settings, the contact dialog, the looping music, the purchase flow and the
 * multiplayer extra. Private fields such as soundPlayer and musicPlayer are read by reflection
 * through field.
 */
package eu.ixderio.game.cardgames;

import static eu.ixderio.game.cardgames.normal.TablePlayer.findText;
import static eu.ixderio.game.cardgames.normal.TablePlayer.idle;
import static eu.ixderio.game.cardgames.normal.TablePlayer.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import app.cardgame.AppUtils;
import app.table.ui.LandscapeLayout;
import app.table.ui.PortraitLayout;
import dialogs.LanguageDialog;
import eu.ixderio.game.cardgames.menu.rules.RulesActivity;
import eu.ixderio.game.cardgames.menu.rules.RulesActivityLandscape;
import eu.ixderio.game.cardgames.menu.settings.SettingsActivity;
import eu.ixderio.game.cardgames.menu.settings.SettingsActivityLandscape;
import eu.ixderio.game.cardgames.menu.stats.StatsActivity;
import eu.ixderio.game.cardgames.menu.stats.StatsActivityLandscape;
import eu.ixderio.game.cardgames.normal.GameActivity;
import eu.ixderio.game.cardgames.normal.GameActivityLandscape;
import eu.ixderio.game.zsirozas2.R;
import online.OnlineActivity;
import online.OnlineActivityLandscape;

/**
 * The main menu as a new user meets it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application is cast to MainApplication to read its screen size, layout, bitmaps, speed
     * and purchase state.
     */
    private MainApplication app;

    @Before
    public void freshInstall() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        AppUtils.initPrefs(app);
    }

    private MainActivity start() {
        // setup drives the new activity through create, start and resume before the test checks
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return main;
    }

    @Test
    public void firstStartStoresDefaultsMeasuresTheScreenAndOffersTheLanguage() {
        MainActivity main = start();
        // Each pair is a setting key and the value a first start must store. The key is also the
        // assertion message, so a failure names the setting.
        String[][] defaults = {{"orientation_portrait", "on"}, {"selectedplayer1", "player3"}, {"sound", "on"},
                {"intervention", "off"}, {"viii", "off"}, {"quirk", "on"}, {"settingsspeed", "normal"},
                {"mp_quirk", "on"}, {"deckbackground", "deckred"}, {"notificationbar", "on"}, {"language", "en"}};
        for (String[] setting : defaults) {
            assertEquals(setting[0], setting[1], AppUtils.getStringSetting(setting[0]));
        }
        // Besides the string defaults, the int setting "an" starts at 1.
        assertEquals(1, AppUtils.getIntSetting("an"));
        assertTrue(app.isNormalSpeed());
        View root = main.findViewById(R.id.layoutMainActivity);
        // The screen size comes from the measured root layout. Its width is stored as the
        // screenWidth setting, and its height is kept by the application.
        assertEquals(root.getMeasuredWidth(), AppUtils.getIntSetting("screenWidth"));
        assertEquals(root.getMeasuredHeight(), app.getScreenHeight());
        assertTrue(app.getScreenWidth() > 0);
        // Portrait is on by default, so the application holds a PortraitLayout.
        assertTrue(app.getLayout() instanceof PortraitLayout);
        // Of the 34 bitmaps, the 32 cards sit at their CardNames.indexOf positions and two more
        // follow; the last one must be loaded too.
        assertEquals(34, app.getBitmaps().length);
        assertNotNull(app.getBitmaps()[33]);
        assertEquals(main.getString(R.string.menu_normal_game), ((TextView) main.findViewById(R.id.main_normal_button)).getText().toString());

        Dialog dialog = showingDialog();
        assertTrue(dialog instanceof LanguageDialog);
        // Choosing Hungarian finishes the menu and restarts MainActivity. The new menu's settings
        // button then shows the Hungarian label, and no dialog appears.
        dialog.findViewById(R.id.dialog_choice_first).performClick();
        assertEquals("hu", AppUtils.getStringSetting("language"));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle(1000);
        assertEquals("Beállítások", ((TextView) again.findViewById(R.id.main_settings_button)).getText().toString());
        assertNull(showingDialog());
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndClicks() throws Exception {
        MainActivity main = start();
        View menu = main.findViewById(R.id.layoutMainActivity);
        View[] buttons = {main.findViewById(R.id.main_normal_button), findText(menu, main.getString(R.string.menu_online_game)),
                main.findViewById(R.id.main_settings_button), main.findViewById(R.id.main_rules_button), main.findViewById(R.id.main_stat_button)};
        Class<?>[] portrait = {GameActivity.class, OnlineActivity.class, SettingsActivity.class, RulesActivity.class, StatsActivity.class};
        Class<?>[] landscape = {GameActivityLandscape.class, OnlineActivityLandscape.class, SettingsActivityLandscape.class,
                RulesActivityLandscape.class, StatsActivityLandscape.class};
        // Reaches into the menu's SoundPlayer for its SoundPool, so the shadow can tell which
        // sound resource a click played.
        SoundPool clicks = (SoundPool) field(field(main, "soundPlayer"), "soundPool");
        // Each button is clicked twice. With orientation_portrait on it must start the portrait
        // screen and play R.raw.sound40; with it off, the landscape counterpart. The setting
        // changes after the menu is built, so the value at click time decides the target.
        for (int i = 0; i < buttons.length; i++) {
            AppUtils.putStringSetting("orientation_portrait", "on");
            // Clearing the played list ties the sound check to this click alone.
            shadowOf(clicks).clearPlayed();
            buttons[i].performClick();
            assertEquals(portrait[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shadowOf(clicks).wasResourcePlayed(R.raw.sound40));
            AppUtils.putStringSetting("orientation_portrait", "off");
            buttons[i].performClick();
            assertEquals(landscape[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void inLandscapeEveryButtonComesIntoViewBelowTheAdStrip() {
        AppUtils.putStringSetting("language", "en");
        AppUtils.putStringSetting("orientation_portrait", "off");
        // On a 640 by 360 dp landscape screen, the landscape menu shows the ad strip.
        MainActivity main = Robolectric.buildActivity(MainActivityLandscape.class).setup().get();
        idle(1000);
        View root = main.findViewById(R.id.layoutMainActivity);
        View ads = main.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        int[] adsAt = new int[2];
        ads.getLocationOnScreen(adsAt);
        int[] ids = {R.id.main_normal_button, R.id.main_online_button, R.id.main_settings_button, R.id.main_rules_button,
                R.id.main_stat_button, R.id.main_purchase_button, R.id.main_screen_contact_button};
        // Each button is scrolled into view, then must lie wholly between the ad strip's bottom
        // edge and the root's bottom edge.
        for (int id : ids) {
            View button = main.findViewById(id);
            // Passing true asks for the scroll at once, without animation.
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            // The button's resource entry name is the message, so a failure says which button is
            // hidden.
            assertTrue(main.getResources().getResourceEntryName(id), at[1] >= adsAt[1] + ads.getHeight());
            assertTrue(main.getResources().getResourceEntryName(id), at[1] + button.getHeight() <= rootAt[1] + root.getHeight());
        }
    }

    @Test
    public void everyMenuTextFollowsALanguageChangeInSettings() {
        // Starting in Hungarian, the loop switches to English with the second choice and back with
        // the first, so it ends where it began.
        AppUtils.putStringSetting("language", "hu");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        MainActivity main = controller.get();
        TextView online = main.findViewById(R.id.main_online_button);
        TextView purchase = main.findViewById(R.id.main_purchase_button);
        // Hungarian to English (the second choice), then back to Hungarian (the first).
        for (int choice : new int[] {R.id.dialog_choice_second, R.id.dialog_choice_first}) {
            // The texts before the switch, kept to prove that they changed.
            String[] before = {online.getText().toString(), purchase.getText().toString()};
            main.findViewById(R.id.main_settings_button).performClick();
            // The menu is paused and stopped as when settings cover it, and is later restarted on
            // the same controller. Its existing views must pick up the new language on return,
            // without a new MainActivity.
            controller.pause().stop();
            // Settings opens from the intent the menu started. Tapping the row that holds the
            // selected language opens the language dialog.
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ((View) settings.findViewById(R.id.main_settings_textview_lang_selected).getParent()).performClick();
            showingDialog().findViewById(choice).performClick();
            // The choice restarts SettingsActivity. The restarted copy is built from that intent,
            // and backing out of it returns to the menu.
            settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            settings.onBackPressed();
            controller.restart().resume();
            idle(1000);
            assertNotEquals(before[0], online.getText().toString());
            assertNotEquals(before[1], purchase.getText().toString());
            assertEquals(main.getString(R.string.menu_online_game), online.getText().toString());
            assertEquals(main.getString(R.string.purchase_text), purchase.getText().toString());
        }
        // Two switches leave "hu" stored again.
        assertEquals("hu", AppUtils.getStringSetting("language"));
    }

    @Test
    public void contactOpensTheInfoDialog() {
        // A fresh start leaves the language dialog open, so it is dismissed first.
        MainActivity main = start();
        showingDialog().dismiss();
        main.findViewById(R.id.main_screen_contact_button).performClick();
        Dialog info = showingDialog();
        // The version line is formatted with "1.0".
        assertEquals(main.getString(R.string.app_version_text, "1.0"),
                ((TextView) info.findViewById(R.id.info_dialog_version)).getText().toString());
        // The web entry closes the dialog and starts a VIEW intent. The email entry starts a
        // chooser that wraps an intent to the contact address.
        info.findViewById(R.id.info_dialog_web).performClick();
        assertFalse(info.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.main_screen_contact_button).performClick();
        showingDialog().findViewById(R.id.info_dialog_email).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("info@cardgame.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        main.findViewById(R.id.main_screen_contact_button).performClick();
        info = showingDialog();
        // Tapping the dialog's main view closes it.
        info.findViewById(R.id.dialog_main).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void musicPlaysWhileInFrontWithSoundOn() throws Exception {
        // Every media source reports a length of 60 seconds, so the shadow MediaPlayer accepts the
        // music and can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer music = (MediaPlayer) field(controller.get(), "musicPlayer");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        // Each pause releases the player, and the next resume plays a new one.
        controller.pause();
        // The END state means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        controller.resume();
        // The field is read again because the resume created a new player.
        MediaPlayer again = (MediaPlayer) field(controller.get(), "musicPlayer");
        assertTrue(again.isPlaying());
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(again).getState());

        AppUtils.putStringSetting("sound", "off");
        // With sound off, a new menu creates no music player.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(field(controller.get(), "musicPlayer"));
    }

    @Test
    public void adsUntilAPurchaseReachesOnPurchaseSuccess() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        MainActivity main = controller.get();
        TextView label = main.findViewById(R.id.main_purchase_text);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_top_spacer).getVisibility());
        assertEquals(main.getString(R.string.purchase_text), label.getText().toString());
        // Tapping the purchase entry does not mark the app purchased until a purchase is
        // delivered.
        findText(main.findViewById(R.id.layoutMainActivity), main.getString(R.string.purchase_text)).performClick();
        idle(1000);
        assertFalse(app.isPurchased());

        // A pending purchase changes only the label; the ads stay.
        BillingClient.deliverPurchase("token", Purchase.PurchaseState.PENDING);
        idle(100);
        assertEquals(main.getString(R.string.purchase_pending), label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adLayout).getVisibility());

        // A completed purchase marks the app purchased and shows the thanks alert. It also hides
        // the ads and shows the top spacer.
        BillingClient.deliverPurchase("token", Purchase.PurchaseState.PURCHASED);
        idle(100);
        assertTrue(app.isPurchased());
        assertEquals(main.getString(R.string.purchase_thanks), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(View.GONE, main.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_top_spacer).getVisibility());

        // Back in front, the owned purchase is found again: restored, without the thanks.
        ShadowDialog.reset();
        // Clearing the flag first proves that the resume set it again. Resetting the dialogs lets
        // the null check prove that no new alert appeared.
        app.setPurchased(false);
        controller.pause().resume();
        idle(1000);
        assertTrue(app.isPurchased());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void multiplayerExtraOpensTheOnlineGameOnce() {
        // The multiplayer extra opens OnlineActivity once. The menu removes the extra, so no
        // second start follows.
        Intent intent = new Intent(app, MainActivity.class).putExtra("multiplayer", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(1000);
        assertEquals(OnlineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.getIntent().hasExtra("multiplayer"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Reads a private field declared on the object's exact class. getDeclaredField does not search
     * superclasses, so the field must be declared on that class itself.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
