package dialogs;

import android.app.Activity;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.zsirozas2.R;

/**
 * Offers the red and the blue card back; stores "deckbackground" ("deckred" or "deckblue").
 */
public class CardBackDialog extends ChoiceDialog {

	public CardBackDialog(Activity activity, SettingChangeListener listener, int widthPx) {
		super(activity, listener, widthPx, "deckbackground", R.string.settings_card_back,
				R.string.settings_premium_card_back_red, "deckred", R.string.settings_premium_card_back_blue, "deckblue");
	}

	@Override
	void store(String value) {
		super.store(value);
		// Only "deckblue" turns the blue deck on, as at the start of the app.
		((MainApplication) getContext().getApplicationContext()).setDeckBlue("deckblue".equals(value));
	}
}
