/*
 * Labels and styles the main menu buttons of a given activity, finding each by id. setMenuTexts
 * sets text on six buttons, while applyMenuTypeface applies one typeface to only four, leaving the
 * online and purchase buttons on their default font. Both methods cast the lookups to Button and
 * call them directly, so the activity's layout must already be set and contain every id.
 */
package ui.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;

import eu.ixderio.game.zsirozas2.R;

public class MainMenuBinder {

	public void setMenuTexts(final Activity context) {
		Button normalGameButton = (Button) context.findViewById(R.id.main_normal_button);
		normalGameButton.setText(R.string.menu_normal_game);
		Button settingsButton = (Button) context.findViewById(R.id.main_settings_button);
		settingsButton.setText(R.string.menu_settings);
		Button rulesButton = (Button) context.findViewById(R.id.main_rules_button);
		rulesButton.setText(R.string.menu_rules);
		Button statButton = (Button) context.findViewById(R.id.main_stat_button);
		statButton.setText(R.string.menu_stats);
		Button onlineButton = (Button) context.findViewById(R.id.main_online_button);
		onlineButton.setText(R.string.menu_online_game);
		Button purchaseButton = (Button) context.findViewById(R.id.main_purchase_button);
		purchaseButton.setText(R.string.purchase_text);

	}

	public void applyMenuTypeface(final Activity context) {
		// A new Typeface is created from assets on each call and shared by all four buttons.
		final Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "pfennig.ttf");
		Button normalGameButton = (Button) context.findViewById(R.id.main_normal_button);
		normalGameButton.setTypeface(typeFace);
		Button settingsButton = (Button) context.findViewById(R.id.main_settings_button);
		settingsButton.setTypeface(typeFace);
		Button rulesButton = (Button) context.findViewById(R.id.main_rules_button);
		rulesButton.setTypeface(typeFace);
		Button statButton = (Button) context.findViewById(R.id.main_stat_button);
		statButton.setTypeface(typeFace);
	}

}
