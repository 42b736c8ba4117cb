package dialogs;

import android.app.Activity;

import eu.ixderio.game.zsirozas2.R;

/**
 * Offers Hungarian and English; stores "language" ("hu" or "en").
 */
public class LanguageDialog extends ChoiceDialog {

	public LanguageDialog(Activity activity, SettingChangeListener listener, int widthPx) {
		super(activity, listener, widthPx, "language", R.string.settings_language,
				R.string.language_hu_title, "hu", R.string.language_en_title, "en");
	}
}
