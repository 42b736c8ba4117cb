/*
 * Start screen that, on first run, picks the language from the device locale and then either
 * forwards to a game activity or shows a seven-page tutorial. Selecting the last page stores
 * "howtokey" as "1" and launches the game, so later starts skip the tutorial. A launch intent
 * whose flags are exactly NEW_TASK|CLEAR_TOP, optionally with BROUGHT_TO_FRONT, goes to
 * multiplayer instead. The language dialog appears only on a first run with a non-Hungarian device
 * language. A preference change restarts the activity.
 */
package eu.ixderio.game.cardgames;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dialogs.LanguageDialog;
import dialogs.SettingChangeListener;
import eu.ixderio.game.zsirozas2.R;
import howto.HowToPages;
import app.cardgame.AppUtils;

/**
 * Implements SettingChangeListener so that LanguageDialog can report a changed setting back
 * through onPreferenceChanged.
 */
public class HowToActivity extends FragmentActivity implements SettingChangeListener {

    private ViewPager pager;

    /**
     * Set in onCreate only on a first run whose device language is not "hu", and cleared the first
     * time showLanguageDialog uses it.
     */
    private boolean showWelcome = false;

    private PagerAdapter pagerAdapter;

    /**
     * Clears the flag before opening the dialog, so later calls open nothing. The dialog width is
     * 60% of the screen width; for example, 1080 px gives 648.
     */
    private void showLanguageDialog() {
        if(showWelcome) {
            showWelcome = false;
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            new LanguageDialog(this, this, (int) (0.6*width));
        }
    }

    /**
     * Calls finish first so this screen leaves the back stack. Only a setting of exactly "off"
     * picks the landscape activity; any other value, empty included, goes to MainActivity.
     */
    private void launchGame() {
        finish();
        final Intent intent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait"))) {
            intent = new Intent(this, MainActivityLandscape.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, hence the check for a version above
        // 10.
        if(AppUtils.getSdkVersion() > 10) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    /**
     * Same routing as launchGame, plus a "multiplayer" extra set to true.
     */
    private void launchMultiplayer() {
        finish();
        final Intent intent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait"))) {
            intent = new Intent(this, MainActivityLandscape.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("multiplayer", true);
        if(AppUtils.getSdkVersion() > 10) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    /**
     * Restarts with the same intent and a fade transition; the new instance runs onCreate again
     * and applies whatever language setting is then stored.
     */
    @Override
    public void onPreferenceChanged(String key, String value) {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class HowToPagerAdapter extends FragmentPagerAdapter {
        public HowToPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Positions run 0 to 6, so this count must stay in step with the position == 6 check
            // in onCreate.
            return 7;
        }

        @Override
         public Fragment getItem(int position) {
            return HowToPages.newPage(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.how_to_activity);

        final String languageCode = AppUtils.getLanguageCode(getApplicationContext());
        // An empty language setting marks the first run: "hu" is stored as is, and anything else
        // becomes "en" and flags the welcome dialog.
        if ("".equals(AppUtils.getStringSetting("language"))) { // First run to select language
            if ("hu".equals(languageCode)) {
                AppUtils.putStringSetting("language", "hu");
            } else {
                AppUtils.putStringSetting("language", "en");
                showWelcome = true;
            }
        }
        // The locale is set on both the application and the activity context, so resources loaded
        // through either use it.
        AppUtils.setLocale(getApplicationContext(), AppUtils.getStringSetting("language"));
        AppUtils.setLocale(this, AppUtils.getStringSetting("language"));

        final String howtokey = AppUtils.getStringSetting("howtokey");
        // Started with these flags: go straight to the game in multiplayer mode
        if( (getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                || getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))){
            // The test compares flags with ==, so an intent with any extra flag, such as
            // SINGLE_TOP added, takes the tutorial or game path instead.
            launchMultiplayer();
        }
        else {
            if("1".equals(howtokey)) { // Player already seen HowToActivity
                launchGame();
            } else { // First run of HowToActivity or re-run
            // The pager is created only on this path; otherwise getPager returns null.
            pager = (ViewPager) findViewById(R.id.pager);
            pagerAdapter = new HowToPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if(position == 6) { // Seen the last and exit
                        // Runs 200 ms after the last page is selected; the key is stored before
                        // launchGame, so the next start goes straight to the game.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.putStringSetting("howtokey", "1");
                                launchGame();
                            }
                        },200L);
                    }
                }
            });

            // Show the language dialog once the pager is about to be drawn
            pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first limits this to one call per pager; returning
                    // true lets the draw go ahead.
                    pager.getViewTreeObserver().removeOnPreDrawListener(this);
                    HowToActivity.this.showLanguageDialog();
                    return true;
                }
            });
            }
        }
    }

    public ViewPager getPager() {
        return pager;
    }
}
