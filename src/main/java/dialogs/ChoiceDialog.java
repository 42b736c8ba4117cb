package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.cardgame.AppUtils;
import app.table.ui.ContentDialog;
import eu.ixderio.game.zsirozas2.R;

/**
 * A dialog offering the two values of one setting. A choice stores the value, tells the listener
 * and closes the dialog; the dialog shows itself from the constructor.
 */
class ChoiceDialog extends ContentDialog {

	private final SettingChangeListener listener;
	private final String key;

	ChoiceDialog(Activity activity, SettingChangeListener listener, int widthPx, String key, int titleId,
			int firstTextId, final String firstValue, int secondTextId, final String secondValue) {
		super(activity, R.layout.dialog_setting_choice, widthPx, 0);
		this.listener = listener;
		this.key = key;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.dialog_choice_title)).setText(titleId);
		bind((TextView) findViewById(R.id.dialog_choice_first), firstTextId, firstValue);
		bind((TextView) findViewById(R.id.dialog_choice_second), secondTextId, secondValue);
		show();
	}

	private void bind(TextView option, int textId, final String value) {
		option.setText(textId);
		// The stored value is marked, so the dialog also tells the current choice.
		option.setSelected(value.equals(AppUtils.getStringSetting(key)));
		option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				store(value);
				listener.onPreferenceChanged(key, value);
			}
		});
	}

	/**
	 * Stores the chosen value; runs before the listener is told.
	 */
	void store(String value) {
		AppUtils.putStringSetting(key, value);
	}
}
