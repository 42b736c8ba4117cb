package dialogs;

import android.app.Activity;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.zsirozas2.R;

/**
 * Offers the normal and the fast game speed; stores "settingsspeed" ("normal" or "fast").
 */
public class GameSpeedDialog extends ChoiceDialog {

	public GameSpeedDialog(Activity activity, SettingChangeListener listener, int widthPx) {
		super(activity, listener, widthPx, "settingsspeed", R.string.settings_speed,
				R.string.settings_speed_normal, "normal", R.string.settings_speed_fast, "fast");
	}

	@Override
	void store(String value) {
		super.store(value);
		// Only "normal" selects normal speed, as at the start of the app.
		((MainApplication) getContext().getApplicationContext()).setNormalSpeed("normal".equals(value));
	}
}
