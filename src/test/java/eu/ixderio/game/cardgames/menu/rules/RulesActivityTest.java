/*
 * Robolectric test that opens the rules screen from the main menu twice, once per stored
 * orientation flag. Each pass checks that the menu starts the matching rules activity and that the
 * rules text and title come from the Hungarian resources chosen by the stored language. It also
 * checks that the side padding of the second pass exceeds the first, and that the title bar's back
 * button finishes the screen.
 */
package eu.ixderio.game.cardgames.menu.rules;

import static eu.ixderio.game.cardgames.normal.TablePlayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.MainActivity;
import eu.ixderio.game.cardgames.normal.TablePlayer;
import eu.ixderio.game.zsirozas2.R;

@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest {

    @Test
    public void rulesOpenFromTheMenuInTheStoredLanguageAndBackCloses() {
        // Starts at zero so the first pass only needs a positive padding; the second pass must
        // then beat the value kept at the end of the first.
        int portraitMargin = 0;
        for (String orientation : new String[]{"on", "off"}) {
            // Passes true only on the "off" pass; with the expectation below, "on" must lead to
            // RulesActivity and "off" to RulesActivityLandscape.
            TablePlayer.storeMenuSettings("off".equals(orientation), "player3");
            AppUtils.putStringSetting("language", "hu");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(1000);
            main.findViewById(R.id.main_rules_button).performClick();
            // The click only records the intent; the rules screen is built from that same intent
            // below, so it gets whatever the menu put in it.
            Intent intent = shadowOf(main).getNextStartedActivity();
            Class<? extends RulesActivity> screen = "on".equals(orientation) ? RulesActivity.class : RulesActivityLandscape.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());

            RulesActivity rules = Robolectric.buildActivity(screen, intent).setup().get();
            String shown = ((TextView) rules.findViewById(R.id.main_rules_textview_rules)).getText().toString();
            // Compared after Html.fromHtml because the view shows the rendered rules, not the
            // markup; the English check makes the test fail if the two languages give the same
            // text.
            assertEquals(Html.fromHtml(inLanguage("hu").getString(R.string.rules)).toString(), shown);
            assertNotEquals(Html.fromHtml(inLanguage("en").getString(R.string.rules)).toString(), shown);
            assertEquals(inLanguage("hu").getString(R.string.menu_rules), ((TextView) rules.findViewById(R.id.title_bar_title)).getText().toString());

            // The text column keeps side margins, wider in landscape.
            int margin = rules.findViewById(R.id.main_rules_layout_main).getPaddingLeft();
            assertTrue(margin > portraitMargin);
            portraitMargin = margin;

            rules.findViewById(R.id.title_bar_back).performClick();
            assertTrue(rules.isFinishing());
        }
    }

    /**
     * Copies the app's configuration and swaps only the locale, so expected strings are read in a
     * chosen language regardless of the activity's own locale.
     */
    private static Context inLanguage(String language) {
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return RuntimeEnvironment.getApplication().createConfigurationContext(configuration);
    }
}
