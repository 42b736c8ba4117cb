/*
 * Shows the game rules screen. On creation it removes the window title, inflates the rules layout
 * with a title bar, renders the rules string resource as HTML into the text view, and decorates
 * the main layout. A sound player holding the click sound is created in onStart and handed to the
 * title bar. It is released and detached in onStop, so it exists only while the screen is visible.
 */
package eu.ixderio.game.cardgames.menu.rules;

import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.LinearLayout;

import titlebar.TitleBar;

import app.cardgame.SoundPlayer;
import app.table.ui.SplashActivity;

import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.zsirozas2.R;

import decorator.LayoutDecorator;

public class RulesActivity extends SplashActivity {

    private  SoundPlayer soundPlayer;
    private TitleBar titleBar;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must be called before setContentView, because Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_rules);
        titleBar = new TitleBar(this, getString(R.string.menu_rules));

        CustomTypefaceTextView rulesTextView = (CustomTypefaceTextView) findViewById(R.id.main_rules_textview_rules);
        rulesTextView.setText(Html.fromHtml(getString(R.string.rules)));

        LinearLayout layout = (LinearLayout) findViewById(R.id.main_rules_layout_main);
        new LayoutDecorator(layout).decorate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        soundPlayer = new SoundPlayer(this);
        soundPlayer.load("click", R.raw.sound40);
        titleBar.setSoundPlayer(soundPlayer);
    }

    @Override
    protected void onStop() {
        super.onStop();
        soundPlayer.release();
        titleBar.setSoundPlayer(null);
    }
}
