/*
 * Drives HowToActivity under Robolectric through the first run. The language comes from a dialog
 * or from the device locale, then come the seven how-to pages, and the last page starts the menu
 * with flags that clear the task. A later start, with language and howtokey stored, skips the
 * pages; a relaunch with a notification's flags asks the menu for the online game. Each test first
 * initialises preferences on the Robolectric application.
 */
package eu.ixderio.game.cardgames;

import static eu.ixderio.game.cardgames.normal.TablePlayer.idle;
import static eu.ixderio.game.cardgames.normal.TablePlayer.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cardgame.AppUtils;
import app.table.ui.GameData;
import dialogs.LanguageDialog;
import eu.ixderio.game.zsirozas2.R;

/**
 * The first run from the launcher: language, the how-to pages, then the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {

    /**
     * These are the flags the menu intent must carry. The test masks the intent's flags with them,
     * so any extra flags do not fail it.
     */
    private static final int MENU_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Before
    public void freshInstall() {
        AppUtils.initPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunShowsTheSevenPagesAndTheLastOpensTheMenu() {
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        idle(0);
        // Before any dialog choice, the stored language already reads "en" under the default
        // locale.
        assertEquals("en", AppUtils.getStringSetting("language"));
        ViewPager pager = howTo.getPager();
        assertEquals(7, pager.getAdapter().getCount());
        // Pages 0 to 5 must each show their image from GameData.HOWTO_IMAGES and start no
        // activity. Drawables are compared by constant state because each getDrawable call returns
        // a new object.
        for (int page = 0; page < 6; page++) {
            pager.setCurrentItem(page, false);
            idle(500);
            assertEquals(howTo.getDrawable(GameData.HOWTO_IMAGES[page]).getConstantState(),
                    ((ImageView) shownPage(howTo, page).getView()).getDrawable().getConstantState());
            assertNull(shadowOf(howTo).getNextStartedActivity());
        }
        // howtokey stays "" until the last page is reached.
        assertEquals("", AppUtils.getStringSetting("howtokey"));

        // Page 6, the seventh, stores "1" in howtokey, starts MainActivity with the clearing flags
        // and finishes the how-to screen.
        pager.setCurrentItem(6, false);
        idle(200);
        assertEquals("1", AppUtils.getStringSetting("howtokey"));
        Intent menu = shadowOf(howTo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(MENU_FLAGS, menu.getFlags() & MENU_FLAGS);
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void laterStartsGoStraightToTheMenu() {
        AppUtils.putStringSetting("language", "en");
        AppUtils.putStringSetting("howtokey", "1");
        AppUtils.putStringSetting("orientation_portrait", "off");
        // With language and howtokey stored and portrait off, the launch goes straight to the
        // landscape menu, and no dialog appears.
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        assertEquals(MainActivityLandscape.class.getName(), shadowOf(howTo).getNextStartedActivity().getComponent().getClassName());
        assertNull(showingDialog());

        // Brought back by the flags a notification uses: the menu opens the online game.
        Intent relaunch = new Intent(RuntimeEnvironment.getApplication(), HowToActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        howTo = Robolectric.buildActivity(HowToActivity.class, relaunch).setup().get();
        Intent menu = shadowOf(howTo).getNextStartedActivity();
        assertEquals(MainActivityLandscape.class.getName(), menu.getComponent().getClassName());
        // The multiplayer extra is what makes the menu open the online game.
        assertTrue(menu.getBooleanExtra("multiplayer", false));
    }

    @Test
    public void languageChoiceRestartsInThatLanguage() {
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        idle(0);
        // On a fresh install under the default locale the language dialog is showing, and English
        // strings are in use.
        Dialog dialog = showingDialog();
        assertTrue(dialog instanceof LanguageDialog);
        assertEquals("Language", howTo.getString(R.string.settings_language));

        // The first choice is Hungarian. It closes the dialog, stores "hu", finishes the screen
        // and starts HowToActivity again.
        dialog.findViewById(R.id.dialog_choice_first).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("hu", AppUtils.getStringSetting("language"));
        assertTrue(howTo.isFinishing());
        Intent restart = shadowOf(howTo).getNextStartedActivity();
        assertEquals(HowToActivity.class.getName(), restart.getComponent().getClassName());

        // The restarted screen shows Hungarian strings and the same seven pages, and with a
        // language now stored no dialog appears.
        HowToActivity again = Robolectric.buildActivity(HowToActivity.class, restart).setup().get();
        idle(0);
        assertEquals("Nyelv", again.getString(R.string.settings_language));
        assertEquals(7, again.getPager().getAdapter().getCount());
        assertNull(showingDialog());
    }

    @Test
    @Config(qualifiers = "hu")
    public void hungarianDeviceGetsHungarianWithoutTheDialog() {
        // A Hungarian device locale stores "hu" without asking.
        Robolectric.buildActivity(HowToActivity.class).setup();
        idle(0);
        assertEquals("hu", AppUtils.getStringSetting("language"));
        assertNull(showingDialog());
    }

    /**
     * Finds the fragment whose "position" argument matches, the key that HowToPages.newPage
     * writes. The pager may also hold neighbouring pages, so the first fragment is not enough.
     * Throws when that page has no fragment.
     */
    private static Fragment shownPage(HowToActivity howTo, int position) {
        for (Fragment fragment : howTo.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment;
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }
}
