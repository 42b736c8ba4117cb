/*
 * Static helpers shared across the game: settings read and written through one lazily opened
 * SharedPreferences file named "settings", plus view, text, bitmap, locale, toast, unit-conversion
 * and random-number utilities. Each setting accessor opens the preferences from MainApplication's
 * context if initPrefs has not run yet, so callers need no set-up order. getPlayerName builds on
 * getStringSetting, and the SharedPreferences and Random fields are static, so the whole process
 * shares them.
 */
package app.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.zsirozas2.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {
	
	/**
	 * Opened on first use by any setting accessor, or earlier by an explicit initPrefs call; after
	 * that every read and write goes through this one instance.
	 */
	private static SharedPreferences prefs;
	
	/**
	 * Compares only direct children with equals, so a view nested deeper inside a child is
	 * reported as not contained.
	 */
	public static boolean containsChild(ViewGroup viewGroup, View view) {
		boolean contains = false;
		int childCount = viewGroup.getChildCount();
		for (int i=0; i<childCount; i++) {
			View child = viewGroup.getChildAt(i);
			if (view.equals(child)) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	/**
	 * Returns the longest leading part of the text whose measured width is strictly below the
	 * limit, or the first character alone if even that is too wide; an empty input returns an
	 * empty string. No ellipsis is added, and textSize is set on the Paint in pixels.
	 */
	public static String truncateText(Context context, String original, Typeface typeface, int textSize, int maxWidthInPx) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);
		String result = "";
		int length = original.length();
		// Drops one trailing character per pass: for "Hello" it measures "Hello", then "Hell",
		// then "Hel", stopping at the first that fits.
		for (int i=0; i<length; i++) {
			result = original.substring(0, length-i);
			if (((int)(textPaint.measureText(result))) < maxWidthInPx) {
				break;
			}
		}
		return result;
	}
	
	public static String getPlayerName(Context context) {

		// A missing or empty stored name falls back to the default name from resources.
		String result = AppUtils.getStringSetting("settingsplayername");
		if (AppUtils.isEmpty(result)) {
			result = context.getString(R.string.player_name);
		}
		return result;
		
	}
	
	/**
	 * Returns an empty string when the configuration has no locale.
	 */
	public static String getLanguageCode(Context context) {
		String languageCode = 
				context.getResources().getConfiguration().locale != null ? 
				context.getResources().getConfiguration().locale.getLanguage() : "";
		return languageCode;
	}
	
	public static String getStringSetting(String name) {
		// Lazy initialisation, so settings can be read before any screen has called initPrefs.
		if (prefs == null) {
			initPrefs(MainApplication.getInstance().getApplicationContext());
		}
		String result = "";
		// A missing key gives "", and the catch also turns a value stored under another type,
		// which getString rejects with ClassCastException, into "".
		try {
			result = prefs.getString(name, "");
		} catch (Exception e) {
		}
		return result;
	}
	
	public static int getIntSetting(String name) {
		if (prefs == null) {
			initPrefs(MainApplication.getInstance().getApplicationContext());
		}
		int result = 0;
		try {
			// A missing key or a non-int value yields 0, so callers cannot tell an unset value
			// from a stored zero.
			result = prefs.getInt(name, 0);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Replaces the shared instance; MODE_PRIVATE keeps the file readable only by this app.
	 */
	public static void initPrefs(Context context) {
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		
	}
	
	public static boolean isEmpty(String string) {
		return string == null || "".equals(string);
	}
	
	/**
	 * Reads a file from the app's private files directory. It returns null when the file cannot be
	 * opened or read, in which case the error is logged, and also when BitmapFactory cannot decode
	 * the bytes.
	 */
	public static Bitmap loadBitmapFromFile(Context context, String filename) {
		
		Bitmap bitmap = null;
		
		try {
			File file = context.getFileStreamPath(filename);
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch(Exception ex) {
			Log.e("get user profile failed", ex.getMessage());
		}
		
		return bitmap;
	}
	
	/**
	 * Shared by randomInRange and open to any caller that wants the same generator.
	 */
	public static Random random = new Random();

	/**
	 * Changes both the JVM default locale and the resources' locale, so later getString calls on
	 * this context resolve to the new language. The Configuration passed in is a fresh one that
	 * carries only the locale.
	 */
	public static void setLocale(Context context, String languageCode) {
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	public static void putStringSetting(String name, String value) {
		if (prefs == null) {
			initPrefs(MainApplication.getInstance().getApplicationContext());
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putString(name, value);
		// commit writes synchronously before returning, so a following read in another component
		// sees the new value.
		e.commit();
	}
	
	public static void putIntSetting(String name, int value) {
		if (prefs == null) {
			initPrefs(MainApplication.getInstance().getApplicationContext());
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(name, value);
		e.commit();
	}
	
	/**
	 * Builds a toast from the custom toast layout rather than the platform style and shows it at
	 * the bottom edge; duration takes the Toast length constants.
	 */
	public static void showToast(Context context, String text, int duration) {
		final Toast resultToast = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout mErrorLayout = (LinearLayout) inflater.inflate(R.layout.toast, null);
		View toastRoot = mErrorLayout.findViewById(R.id.toast_layout_root);
		TextView toastText = (TextView) toastRoot.findViewById(R.id.game_toast_text);
		toastText.setText(text);
		resultToast.setGravity(Gravity.BOTTOM, 0, 0);
		resultToast.setDuration(duration);
		resultToast.setView(toastRoot);
		resultToast.show();
	}
		
	/**
	 * Divides by screen density and truncates: 75 px at density 2.0 gives 37 dp.
	 */
	public static int pxToDp(Context context, int px) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (px / scale);
	}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * Expects coordinates relative to the view, as in its own touch events. The bounds are
	 * exclusive, so a touch exactly on the left or top edge (0) counts as outside.
	 */
	public static boolean isTouchInside(View view, MotionEvent ev) {
		boolean touchInside = ev.getX() > 0
				&& ev.getX() < view.getWidth()
				&& ev.getY() > 0
				&& ev.getY() < view.getHeight();
		return touchInside;
	}
	
	public static boolean hasItems(List<?> list) {
		return list != null && list.size() > 0;
	}
	
	/**
	 * Multiplies by density and truncates: 10 dp at density 1.5 gives 15 px.
	 */
	public static int dpToPx(Context context, int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    return (int) (dp * displayMetrics.density);
	}
	
	/**
	 * Both bounds are inclusive: min 2 and max 5 call nextInt(4), which gives 0 to 3, plus 2, so 2
	 * to 5.
	 */
	public static int randomInRange(int min, int max) {
		if (min == max) {
			return min;
		}
		// A reversed range returns 0 instead of throwing.
		if (min > max) {
			return 0;
		}
		return random.nextInt(max - min + 1) + min;
	}

}
