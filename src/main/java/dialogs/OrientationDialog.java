package dialogs;

import android.app.Activity;

import app.cardgame.AppUtils;
import eu.ixderio.game.zsirozas2.R;

/**
 * Offers portrait and landscape; stores "orientation_portrait" ("on" or "off") and marks
 * "orientation_changed", so that leaving the settings restarts the menu in the new orientation.
 */
public class OrientationDialog extends ChoiceDialog {

	public OrientationDialog(Activity activity, SettingChangeListener listener, int widthPx) {
		super(activity, listener, widthPx, "orientation_portrait", R.string.settings_orientation,
				R.string.orientation_portrait_text, "on", R.string.orientation_landscape_text, "off");
	}

	@Override
	void store(String value) {
		super.store(value);
		AppUtils.putStringSetting("orientation_changed", "on");
	}
}
