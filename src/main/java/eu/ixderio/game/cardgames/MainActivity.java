package eu.ixderio.game.cardgames;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.cardgame.AppUtils;
import app.cardgame.CardImageLoader;
import app.cardgame.SoundPlayer;
import app.table.ui.BoardGeometry;
import app.table.ui.ContentDialog;
import app.table.ui.GameData;
import app.table.ui.LandscapeLayout;
import app.table.ui.PortraitLayout;
import app.table.ui.SplashActivity;
import ui.menu.MainMenuBinder;
import dialogs.LanguageDialog;
import dialogs.SettingChangeListener;
import billing.BillingManager;
import online.OnlineActivity;
import online.OnlineActivityLandscape;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.cardgames.menu.rules.RulesActivity;
import eu.ixderio.game.cardgames.menu.rules.RulesActivityLandscape;
import eu.ixderio.game.cardgames.menu.settings.SettingsActivity;
import eu.ixderio.game.cardgames.menu.settings.SettingsActivityLandscape;
import eu.ixderio.game.cardgames.menu.stats.StatsActivity;
import eu.ixderio.game.cardgames.menu.stats.StatsActivityLandscape;
import eu.ixderio.game.cardgames.normal.GameActivity;
import eu.ixderio.game.cardgames.normal.GameActivityLandscape;
import eu.ixderio.game.zsirozas2.R;

/**
 * Main activity for the Zsírozás card game app.
 * <p>
 * Responsibilities:
 * </p>
 * <ul>
 *   <li>Initializes user preferences</li>
 *   <li>Handles language and layout setting</li>
 *   <li>Controls background music and sound effects</li>
 *   <li>Manages billing/purchase status</li>
 *   <li>Responds to menu interactions (game modes, settings, etc.)</li>
 * </ul>
 *
 * <p><strong>Lifecycle:</strong> {@code onCreate} → {@code onResume} → {@code onPause} → {@code onStop}</p>
 */
public class MainActivity extends SplashActivity implements SettingChangeListener {

    /** Request code (not used). */
    private final int requestCode = 10101;

    /** Plays short effects like button clicks. */
    private SoundPlayer soundPlayer;

    /** Plays background music loop. */
    private MediaPlayer musicPlayer;

    private MainMenuBinder menuBinder;

    /** Flag indicating purchase completion. */
    private boolean purchased = false;

    /** Flag indicating purchase is pending. */
    private boolean purchasePending = false;

    /** Set when the language defaulted to English; the language dialog is shown then. */
    private boolean languageChanged = false;

    private BillingManager purchaseHelper;

    /**
     * Displays a simple dialog with a message and an "OK" button.
     *
     * @param msg the message to show.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(msg);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    /**
     * Updates purchase-related UI elements such as labels and buttons.
     */
    private void initBilling() {
        menuBinder.setMenuTexts(this);
        // The text depends only on purchasePending. The argument passed here has no effect.
        updatePurchaseText(!this.purchased);
    }

    /**
     * Initializes default preferences if not set, including orientation, sound, deck style, and language.
     */
    private void initPreferences() {
        AppUtils.initPrefs(getApplicationContext());
        // An empty string counts as unset. Each key gets its default only when it is missing, so
        // values the user has chosen are kept.
        if ("".equals(AppUtils.getStringSetting("orientation_portrait")))
            AppUtils.putStringSetting("orientation_portrait", "on");
        // The three player choices are written together and only when player 1 is unset. Player 1
        // takes PLAYER_IDS[2], so that array needs at least three entries.
        if ("".equals(AppUtils.getStringSetting("selectedplayer1")))
        {
            AppUtils.putStringSetting("selectedplayer1", GameData.PLAYER_IDS[2]);
            AppUtils.putStringSetting("selectedplayer2", "");
            AppUtils.putStringSetting("selectedplayer3", "");
        }
        if ("".equals(AppUtils.getStringSetting("sound")))
            AppUtils.putStringSetting("sound", "on");
        if ("".equals(AppUtils.getStringSetting("intervention")))
            AppUtils.putStringSetting("intervention", "off");
        if ("".equals(AppUtils.getStringSetting("viii")))
            AppUtils.putStringSetting("viii", "off");
        if ("".equals(AppUtils.getStringSetting("quirk")))
            AppUtils.putStringSetting("quirk", "on");
        if ("".equals(AppUtils.getStringSetting("settingsspeed")))
            AppUtils.putStringSetting("settingsspeed", "normal");
        if ("".equals(AppUtils.getStringSetting("mp_quirk")))
            AppUtils.putStringSetting("mp_quirk", "on");
        if ("".equals(AppUtils.getStringSetting("deckbackground")))
            AppUtils.putStringSetting("deckbackground", "deckred");
        if ("".equals(AppUtils.getStringSetting("notificationbar")))
            AppUtils.putStringSetting("notificationbar", "on");
        String lang = AppUtils.getLanguageCode(getApplicationContext());
        // A language is chosen only on first setup, when none is stored. Devices set to "hu" get
        // Hungarian. Every other device gets English and sets languageChanged so the language
        // dialog is offered once.
        if ("".equals(AppUtils.getStringSetting("language"))) {
            if ("hu".equals(lang))
                AppUtils.putStringSetting("language", "hu");
            else {
                AppUtils.putStringSetting("language", "en");
                this.languageChanged = true;
            }
        }
        // The locale is set on both the application and the activity contexts, so strings from
        // either one follow the stored language. onCreate calls this before setContentView, so the
        // inflated layout already uses it.
        AppUtils.setLocale(getApplicationContext(), AppUtils.getStringSetting("language"));
        AppUtils.setLocale(this, AppUtils.getStringSetting("language"));
        // This runs only while "an" is 0. Setting it to 1 makes the "agtc" reset happen once.
        if (AppUtils.getIntSetting("an") == 0) {
            AppUtils.putIntSetting("an", 1);
            AppUtils.putIntSetting("agtc", 0);
        }
        // Only the exact value "normal" selects normal speed. Every other value counts as not
        // normal.
        if ("normal".equals(AppUtils.getStringSetting("settingsspeed")))
            ((MainApplication)this.getApplicationContext()).setNormalSpeed(true);
        else
            ((MainApplication)this.getApplicationContext()).setNormalSpeed(false);
    }

    /**
     * Called once the root layout is measured. Initializes layout, fonts, and UI settings.
     *
     * @param layout the main layout for measuring screen dimensions.
     */
    private void onLayoutMeasured(final RelativeLayout layout) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Store screen dimensions
        int height = layout.getMeasuredHeight();
        int width = layout.getMeasuredWidth();
        AppUtils.putIntSetting("screenWidth", width);
        AppUtils.putIntSetting("screenHeight", height);
        ((MainApplication)this.getApplicationContext()).setScreenWidth(width);
        ((MainApplication)this.getApplicationContext()).setScreenHeight(height);

        // Select layout based on orientation
        BoardGeometry currentLayout;
        // Only the exact value "off" selects landscape. Any other value, including an empty one,
        // gives portrait. The click handlers below use the same rule.
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait"))) {
            currentLayout = new LandscapeLayout(this);
        } else
            currentLayout = new PortraitLayout(this);
        ((MainApplication)this.getApplicationContext()).setLayout(currentLayout);

        // Determine deck appearance
        if ("deckblue".equals(AppUtils.getStringSetting("deckbackground")))
            ((MainApplication)this.getApplicationContext()).setDeckBlue(true);
        else
            ((MainApplication)this.getApplicationContext()).setDeckBlue(false);

        // The card images are loaded for the geometry chosen above, so the geometry must be picked
        // before this call.
        loadCardImages(width, height, currentLayout);

        // Optionally show language dialog
        if (languageChanged) {
            // The flag is cleared before the dialog opens. After a restart, the stored language
            // keeps initPreferences from setting the flag again.
            languageChanged = false;
            new LanguageDialog(MainActivity.this, this, width);
        }

        // Opens the online game when the activity was started with the "multiplayer" extra
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = getIntent();
                if (intent.hasExtra("multiplayer") && intent.getBooleanExtra("multiplayer", false))
                {
                    // The extra is removed before the online screen opens. When onPreferenceChanged
                    // restarts with this same intent, the online screen is then not opened a
                    // second time.
                    intent.removeExtra("multiplayer");
                    Intent gameIntent = new Intent(MainActivity.this, OnlineActivity.class);
                    startActivity(gameIntent);
                }
            }
        }, 100);
    }

    /**
     * Displays the about/info dialog with version number and contact options.
     */
    private void showInfoDialog() {
        // The dialog is 90% of the stored screen width in portrait and 60% in landscape. For
        // example, 1080 px gives 972 px, and 1920 px in landscape gives 1152 px.
        float scale = 0.9f;
        if (((MainApplication)this.getApplicationContext()).getLayout() instanceof LandscapeLayout)
            scale = 0.6f;
        int width = (int)((((MainApplication)this.getApplicationContext()).getScreenWidth()) * scale);
        final ContentDialog dialog = new ContentDialog(this, 0, width, 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout mainLayout = dialog.findViewById(R.id.dialog_main);
        View dialogView = getLayoutInflater().inflate(R.layout.info_dialog, null);
        CustomTypefaceTextView versionTextView = dialogView.findViewById(R.id.info_dialog_version);
        // If the package lookup fails, the version stays empty and the text is shown without a
        // number.
        String appVer = "";
        try {
            appVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}
        versionTextView.setText(getString(R.string.app_version_text, appVer));
        dialogView.findViewById(R.id.info_dialog_web).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cardgame.example/"));
                startActivity(intent);
            }
        });
        dialogView.findViewById(R.id.info_dialog_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@cardgame.example", null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });
        mainLayout.addView(dialogView);
        // Tapping anywhere on the dialog background closes it.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startMusic() {
        if ("on".equals(AppUtils.getStringSetting("sound"))) {
            // The player is created only while sound is "on". MediaPlayer.create returns null when
            // it fails, and in that case there is simply no music.
            musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.music1);
            if (musicPlayer != null) {
                musicPlayer.setVolume(0.3f, 0.3f);
                musicPlayer.setLooping(true);
                musicPlayer.start();
            }
        }
    }

    private void stopMusic() {
        if ("on".equals(AppUtils.getStringSetting("sound")) ) {
            if (musicPlayer!=null && musicPlayer.isPlaying()) musicPlayer.stop();
            // startMusic makes a new player on each resume, so this one is released here.
            if (musicPlayer!=null) {
                musicPlayer.release();
                musicPlayer = null;
            }
        }
    }

    private void loadCardImages(final int w, final int h, BoardGeometry layout) {
        AssetManager am = this.getAssets();
        CardImageLoader cardImageLoader = new CardImageLoader();
        cardImageLoader.loadCardImages(this, am, layout);
    }

    public void onPurchaseSuccess() {
        showMessage(getString(R.string.purchase_thanks));
        this.purchased = true;
        this.purchasePending = false;
        ((MainApplication)this.getApplicationContext()).setPurchased(this.purchased);
        updateAdVisibility();
    }

    /**
     * A pending purchase counts as not purchased, so the ads stay visible until onPurchaseSuccess.
     */
    public void onPurchasePending() {
        this.purchased = false;
        this.purchasePending = true;
        ((MainApplication)this.getApplicationContext()).setPurchased(this.purchased);
        updateAdVisibility();
    }


    /**
     * This sets the same state as onPurchaseSuccess, but without the thank-you message.
     */
    public void onPurchaseRestored() {
        this.purchased = true;
        this.purchasePending = false;
        ((MainApplication)this.getApplicationContext()).setPurchased(this.purchased);
        updateAdVisibility();
    }


    /**
     * Sets the text and state of the purchase label; the label is always kept invisible.
     * @param ad not used
     */
    public void updatePurchaseText(boolean ad) {
        CustomTypefaceTextView purchaseText = findViewById(R.id.main_purchase_text);
        // While a purchase is pending, the label shows the pending text and is disabled. In every
        // case it ends up invisible.
        if (purchasePending) {
            purchaseText.setText(getString(R.string.purchase_pending));
            purchaseText.setEnabled(false);
        }
        else {
            purchaseText.setText(getString(R.string.purchase_text));
            purchaseText.setEnabled(true);
        }
        purchaseText.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the visibility of the ad section based on purchase status.
     */
    public void updateAdVisibility() {
        ((MainApplication)this.getApplicationContext()).getLayout().computeLayout();
        updatePurchaseText(!purchased);
        // The ad area and the top spacer always take opposite states, so exactly one of them is
        // visible: the ads until a purchase is made, the spacer after it.
        findViewById(R.id.adLayout).setVisibility(this.purchased ? View.GONE : View.VISIBLE);
        findViewById(R.id.main_top_spacer).setVisibility(this.purchased ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the user confirms a language change in the dialog.
     * Restarts the activity to apply the change.
     */
    @Override
    public void onPreferenceChanged(String key, String value) {
        // The activity restarts with its own intent so the new locale is applied to a freshly
        // inflated layout.
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens info dialog on contact/info button click and plays sound.
     *
     * @param v clicked view.
     */
    public void onContactClick(View v) {
        showInfoDialog();
        soundPlayer.play("click");
    }

    /**
     * Initializes the main activity layout, ads, preferences, billing, and behavior.
     *
     * @param savedInstanceState saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView. Android throws if it is called
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        initPreferences();

        // setContentView must run before any findViewById, including the one in updatePurchaseText
        // below.
        setContentView(R.layout.main);
        final RelativeLayout layout = (RelativeLayout)findViewById(R.id.layoutMainActivity);

        // Purchase vizsgálata
         updatePurchaseText(false);
         // The billing connection is opened once per activity instance. onResume and
         // onPurchaseClicked use it and rely on onCreate having run first.
         this.purchaseHelper = new BillingManager(this);
         this.purchaseHelper.startConnection();

        // initBilling in onResume uses this object, so it must be created here in onCreate.
        this.menuBinder = new MainMenuBinder();
        this.menuBinder.applyMenuTypeface(this);

        // Run onLayoutMeasured once the layout has been measured
        ViewTreeObserver vto = layout.getViewTreeObserver();
        // The listener removes itself, so onLayoutMeasured runs only once per activity instance,
        // on the first pre-draw, when the root layout has its measured size. Returning true lets
        // that first frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layout.getViewTreeObserver().removeOnPreDrawListener(this);
                onLayoutReady(MainActivity.this, layout);
                return true;
            }
        });
        final ImageView callImageView = (ImageView)findViewById(R.id.main_screen_contact_button);
        // The contact button shrinks to 10% of its height over 400 ms, starting at 400 ms. Because
        // the first animation does not keep its end state, the second one, starting at 800 ms,
        // grows it back from 10% to full height.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation hideHelpAnimation = new ScaleAnimation(1, 1, 1, 0.1f);
                hideHelpAnimation.setDuration(400);
                callImageView.startAnimation(hideHelpAnimation);
            }
        }, 400);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation hideHelpAnimation = new ScaleAnimation(1, 1, 0.1f, 1);
                hideHelpAnimation.setDuration(400);
                callImageView.startAnimation(hideHelpAnimation);
            }
        }, 800);
    }


    /**
     * Launches the normal game activity depending on layout orientation.
     *
     * @param v the view clicked.
     */
    public void onNormalClick(View v) {
        Intent gameIntent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait")))
            gameIntent = new Intent(this, GameActivityLandscape.class);
        else
            gameIntent = new Intent(this, GameActivity.class);
        startActivity(gameIntent);
        soundPlayer.play("click");
    }

    /**
     * Launches the online game activity depending on orientation.
     *
     * @param v the view clicked.
     */
    public void onOnlineClick(View v) {
        Intent gameIntent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait")))
            gameIntent = new Intent(this, OnlineActivityLandscape.class);
        else
            gameIntent = new Intent(this, OnlineActivity.class);
        startActivity(gameIntent);
        soundPlayer.play("click");
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 200 ms delay and the next pre-draw, only the stored screen size is refreshed.
        // The geometry and card images from onLayoutMeasured are not rebuilt.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final RelativeLayout layout = findViewById(R.id.layoutMainActivity);
                ViewTreeObserver vto = layout.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        int height = layout.getMeasuredHeight();
                        int width = layout.getMeasuredWidth();
                        AppUtils.putIntSetting("screenWidth", width);
                        AppUtils.putIntSetting("screenHeight", height);
                        ((MainApplication)MainActivity.this.getApplicationContext()).setScreenWidth(width);
                        ((MainApplication)MainActivity.this.getApplicationContext()).setScreenHeight(height);
                        return true;
                    }
                });
            }
        }, 200);

        initBilling();
        startMusic();
        // Purchases are re-checked every time the screen returns to the foreground.
        this.purchaseHelper.queryPurchases();
    }

    /**
     * Launches the rules screen depending on orientation mode.
     *
     * @param v the view clicked.
     */
    public void onRulesClick(View v) {
        Intent rulesIntent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait")))
            rulesIntent = new Intent(this, RulesActivityLandscape.class);
        else
            rulesIntent = new Intent(this, RulesActivity.class);
        startActivity(rulesIntent);
        soundPlayer.play("click");
    }

    /**
     * Opens the Settings screen depending on the current orientation.
     *
     * @param v the clicked view.
     */
    public void onSettingsClick(View v) {
        Intent settingsIntent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait")))
            settingsIntent = new Intent(this, SettingsActivityLandscape.class);
        else
            settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
        soundPlayer.play("click");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sound player exists only between onStart and onStop. The click handlers rely on
        // being called while it is loaded.
        soundPlayer = new SoundPlayer(this);
        soundPlayer.load("click", R.raw.sound40);
    }

    /**
     * Displays the statistics screen based on orientation.
     *
     * @param v the clicked view.
     */
    public void onStatsClick(View v) {
        Intent statsIntent;
        if ("off".equals(AppUtils.getStringSetting("orientation_portrait")))
            statsIntent = new Intent(this, StatsActivityLandscape.class);
        else
            statsIntent = new Intent(this, StatsActivity.class);
        startActivity(statsIntent);
        soundPlayer.play("click");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen is no longer visible, it is allowed to turn off again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        soundPlayer.release();
    }

    /* Calls onLayoutMeasured from the pre-draw listener set up in onCreate() */
    static void onLayoutReady(MainActivity activity, final RelativeLayout layout) {
        activity.onLayoutMeasured(layout);
    }

    /**
     * This only sets the flag. The label and ads change on the next refresh or updateAdVisibility
     * call.
     */
    public void setPurchasePending(boolean pending) {
        this.purchasePending = pending;
    }

    public void refresh() {
        updateAdVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the user taps a "Purchase"-related button.
     * Starts the billing flow.
     *
     * @param v the view that triggered this click (button or image)
     */
    public void onPurchaseClicked(View v)
    {
        this.purchaseHelper.launchBillingFlow();
    }
}
