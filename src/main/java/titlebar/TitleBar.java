package titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.cardgame.SoundPlayer;
import eu.ixderio.game.zsirozas2.R;

/**
 * The bar at the top of the menu screens (layout title_bar): the screen's title and a back
 * control that plays "click" and leaves the screen.
 */
public class TitleBar {

    private SoundPlayer soundPlayer;

    public TitleBar(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.title_bar_title)).setText(title);
        activity.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is null while the screen is stopped.
                if (soundPlayer != null) {
                    soundPlayer.play("click");
                }
                activity.onBackPressed();
            }
        });
    }

    public void setSoundPlayer(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }
}
