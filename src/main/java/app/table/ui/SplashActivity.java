/*
 * Restores app-wide state when an activity is created and the application object has no screen
 * size. It reads the saved screen size and language, picks a landscape or portrait board geometry
 * from the orientation setting, applies the locale, loads card images, and sets the deck colour
 * and speed flags. If the saved values are missing, it starts MainActivity instead. The player
 * list is built only once and kept in the application object. On resume it shows or hides the ad
 * layout and the status bar. When the concrete activity is MainActivity, it skips both restoring
 * state and the ad lookup.
 */
package app.table.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.cardgame.AppUtils;
import app.cardgame.CardImageLoader;
import eu.ixderio.game.cardgames.MainActivity;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.zsirozas2.R;
import model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that restores saved settings, players and board layout,
 * and falls back to MainActivity when no saved state is available.
 */
public class SplashActivity extends FragmentActivity {

    /**
     * Initialize game settings and prepare state for the game session.
     */
    private void initGameSettings() {

        //load players if we have not loaded them already
        loadPlayers();

        //figure out layout details
        int screenWidth = ((MainApplication) getApplicationContext()).getScreenWidth();
        int screenHeight = ((MainApplication) getApplicationContext()).getScreenHeight();
        boolean intentFailed = false;
        // Saved settings are read only when the application object holds no screen size; otherwise
        // the players were loaded above and nothing more happens here.
        if (screenWidth == 0 || screenHeight == 0) {

            //load saved settings and apply them to state
            screenWidth = AppUtils.getIntSetting("screenWidth");
            screenHeight = AppUtils.getIntSetting("screenHeight");
            String language = AppUtils.getStringSetting("language");

            // Any non-positive saved dimension or an empty language counts as no saved state. For
            // example, a width of 1080 with a height of 0 sets intentFailed.
            if (screenWidth <= 0 || screenHeight <= 0 || "".equals(language)) {
                intentFailed = true;
            } else {
                ((MainApplication) getApplicationContext()).setScreenWidth(screenWidth);
                ((MainApplication) getApplicationContext()).setScreenHeight(screenHeight);
                //create layout
                BoardGeometry geometry = null;
                // The screen size must be stored first, because LandscapeLayout's computeLayout
                // reads it from the application object. Only the exact value "off" selects
                // landscape; any other value, including an unset one, gives portrait.
                if ("off".equals(AppUtils.getStringSetting("orientation_portrait"))) {
                    geometry = new LandscapeLayout(this);
                } else {
                    geometry = new PortraitLayout(this);
                }
                ((MainApplication) getApplicationContext()).setLayout(geometry);
                // The locale is set on both the application context and this activity, so
                // resources from either one use the saved language.
                AppUtils.setLocale(getApplicationContext(), AppUtils.getStringSetting("language"));
                AppUtils.setLocale(SplashActivity.this, AppUtils.getStringSetting("language"));
                // Images are loaded after the geometry is built, since the loader takes that
                // geometry.
                loadCardImages(screenWidth, screenHeight, geometry);

                // Only the exact value "deckblue" turns on the blue deck; any other value turns it
                // off.
                if ("deckblue".equals(AppUtils.getStringSetting("deckbackground"))) {
                    ((MainApplication) getApplicationContext()).setDeckBlue(true);
                } else {
                    ((MainApplication) getApplicationContext()).setDeckBlue(false);
                }

                // Only "normal" selects normal speed; any other value clears it.
                if ("normal".equals(AppUtils.getStringSetting("settingsspeed"))) {
                    ((MainApplication) getApplicationContext()).setNormalSpeed(true);
                } else {
                    ((MainApplication) getApplicationContext()).setNormalSpeed(false);
                }
            }
        }

        if (intentFailed) {
            //State is empty. Start from beginning
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainActivity in the task rather
            // than stacking a second one. This activity itself goes on running onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Loads human and AI player data into state.
     */
    private void loadPlayers() {

        // if already loaded, return early
        if (AppUtils.hasItems(((MainApplication) getApplicationContext()).getPlayers())) {
            // A non-empty list is kept as it is, so later calls never rebuild or reselect players.
            return;
        } else {
            //init list
            List<Player> list = new ArrayList<Player>();

            //setup players
            for (int i = 0; i < GameData.PLAYER_NAMES.length; i++) {

                //create new player
                Player player = new Player(GameData.PLAYER_NAMES[ i ], GameData.PLAYER_IDS[ i ]);

                //set avatar
                Bitmap avatar = ((BitmapDrawable) getResources().getDrawable(GameData.AVATAR_IMAGES[ i ])).getBitmap();
                // The index walks GameData's arrays in parallel with PLAYER_NAMES, so each array
                // needs at least as many entries as PLAYER_NAMES.
                player.setAvatar(avatar);
                player.setDifficulty(GameData.DIFFICULTIES[ i ]);

                // A player is marked selected when its id matches either of the two saved
                // selections; every other player is cleared.
                if (player.getId().equals(AppUtils.getStringSetting("selectedplayer1")) || player.getId().equals(AppUtils.getStringSetting("selectedplayer2"))) {
                    player.setSelected(true);
                } else {
                    player.setSelected(false);
                }
                //append player
                list.add(player);
            }

            //the second set of players is only added when the stored "an" value is above 7
            if (AppUtils.getIntSetting("an") > 7) {
                //setup bots
                for (int i = 0; i < GameData.BOT_NAMES.length; i++) {

                    //create new player
                    Player bot = new Player(GameData.BOT_NAMES[ i ], GameData.BOT_IDS[ i ]);

                    //set bot avatar
                    Bitmap avatar = ((BitmapDrawable) getResources().getDrawable(GameData.BOT_AVATARS[ i ])).getBitmap();
                    // BOT_IDS, BOT_AVATARS and BOT_DIFFICULTIES are indexed in step with
                    // BOT_NAMES.
                    bot.setAvatar(avatar);
                    bot.setDifficulty(GameData.BOT_DIFFICULTIES[ i ]);

                    if (bot.getId().equals(AppUtils.getStringSetting("selectedplayer1")) || bot.getId().equals(AppUtils.getStringSetting("selectedplayer2"))) {
                        bot.setSelected(true);
                    } else {
                        bot.setSelected(false);
                    }
                    //add
                    list.add(bot);
                }
            }

            //update stored players
            ((MainApplication) getApplicationContext()).setPlayers(list);
            return;
        }
    }

    /**
     * Loads the card images for the given board geometry.
     *
     * @param screenWidth  screen width in pixels
     * @param screenHeight screen height in pixels
     * @param geometry     board geometry
     */
    private void loadCardImages(int screenWidth, int screenHeight, BoardGeometry geometry) {
        AssetManager assetManager = getAssets();
        CardImageLoader loader = new CardImageLoader();
        loader.loadCardImages(this, assetManager, geometry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class name is compared so that only subclasses other than MainActivity restore saved
        // state.
        if (!this.getClass().getName().equals(MainActivity.class.getName())) {
            initGameSettings();
        }
        // The language is applied again here for every activity, including MainActivity, but only
        // when a non-empty value is saved.
        String lang = AppUtils.getStringSetting("language");
        if (!AppUtils.isEmpty(lang)) {
            AppUtils.setLocale(getApplicationContext(), lang);
            AppUtils.setLocale(SplashActivity.this, lang);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.getClass().getName().equals(MainActivity.class.getName())) {
            boolean purchased = ((MainApplication) getApplicationContext()).isPurchased();
            // The subclass's content view must contain a view with the adLayout id, or
            // findViewById returns null. Purchased users get GONE, which frees the space the ad
            // would use.
            findViewById(R.id.adLayout).setVisibility(purchased ? View.GONE : View.VISIBLE);
        }

        //display notification bar?
        if ("off".equals(AppUtils.getStringSetting("notificationbar"))) {
            // One flag is set and the opposite one cleared so the two never both stay on. "off"
            // hides the status bar; any other value forces it to show.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
