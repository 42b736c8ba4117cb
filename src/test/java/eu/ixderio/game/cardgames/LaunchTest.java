/*
 * Runs the app's start path the way a launcher does. It resolves the launch intent from the
 * package manager, checks that it names HowToActivity and that the seven how-to pages show. Then,
 * with howtokey set to "1", it checks that a second start hands over to MainActivity and that the
 * menu's normal-game button is visible. The printed lines report each step on the console.
 */
package eu.ixderio.game.cardgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cardgame.AppUtils;
import eu.ixderio.game.zsirozas2.R;

/**
 * Starts the app from the launcher activity that the manifest declares, as a device does. The README's start command
 * runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsHowToPagesThenTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initPrefs(app);
        // The intent comes from the manifest's launcher entry, so a change there fails this test
        // first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HowToActivity.class.getName(), launch.getComponent().getClassName());

        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, launch).setup().get();
        assertEquals(7, howTo.getPager().getAdapter().getCount());
        System.out.println("Started " + launch.getComponent().getClassName() + ": how-to pages shown");

        // Marks the pages as seen, so the same launch intent now goes straight to the menu.
        AppUtils.putStringSetting("howtokey", "1");
        HowToActivity again = Robolectric.buildActivity(HowToActivity.class, launch).setup().get();
        Intent menu = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Builds the menu from the exact intent that the how-to screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
        View normal = main.findViewById(R.id.main_normal_button);
        assertNotNull(normal);
        assertEquals(View.VISIBLE, normal.getVisibility());
        System.out.println("Then " + main.getClass().getName() + ": main menu shown");
    }
}
