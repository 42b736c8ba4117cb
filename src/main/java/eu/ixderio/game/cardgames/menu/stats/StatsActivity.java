package eu.ixderio.game.cardgames.menu.stats;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import titlebar.TitleBar;

import app.cardgame.AppUtils;
import app.cardgame.SoundPlayer;
import app.table.ui.GameData;
import app.table.ui.SplashActivity;

import eu.ixderio.game.cardgames.common.widget.CircleProgressbar;
import eu.ixderio.game.zsirozas2.R;

/**
 * Shows what the finished games stored: the human player's game counts and the awards, those
 * already won told apart from the rest, with the progress toward the next one.
 */
public class StatsActivity extends SplashActivity {

    private SoundPlayer soundPlayer;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_stats);
        titleBar = new TitleBar(this, getString(R.string.menu_stats));

        // GameEndDialog stores the counts under "stats" + player id; the human's id is "player".
        String prefix = "statsplayer";
        ((TextView) findViewById(R.id.stats_games_sum)).setText(getString(R.string.stats_games_sum,
                AppUtils.getIntSetting(prefix + "games_sum")));
        ((TextView) findViewById(R.id.stats_games_2p)).setText(getString(R.string.stats_games_2p,
                AppUtils.getIntSetting(prefix + "games_2p"), AppUtils.getIntSetting(prefix + "win_2p")));
        ((TextView) findViewById(R.id.stats_games_3p)).setText(getString(R.string.stats_games_3p,
                AppUtils.getIntSetting(prefix + "games_3p"), AppUtils.getIntSetting(prefix + "win_3p"),
                AppUtils.getIntSetting(prefix + "drawn_3p")));

        // Award stage "an" is the number of the award being worked for: awards below it are won,
        // 11 means all ten are. An unset stage (0) is the first one.
        int stage = Math.max(1, AppUtils.getIntSetting("an"));
        String[] names = getResources().getStringArray(R.array.stat_award_names);
        LinearLayout awards = (LinearLayout) findViewById(R.id.stats_awards);
        for (int i = 0; i < GameData.AWARD_IMAGES.length; i++) {
            View row = getLayoutInflater().inflate(R.layout.stats_award_row, awards, false);
            ((ImageView) row.findViewById(R.id.stats_award_row_image)).setImageResource(GameData.AWARD_IMAGES[i]);
            ((TextView) row.findViewById(R.id.stats_award_row_name)).setText(names[i]);
            row.setAlpha(i + 1 < stage ? 1f : 0.3f);
            awards.addView(row);
        }

        CircleProgressbar progress = (CircleProgressbar) findViewById(R.id.stats_award_progress);
        TextView next = (TextView) findViewById(R.id.stats_award_next);
        if (stage > GameData.AWARD_IMAGES.length) {
            progress.setVisibility(View.GONE);
            next.setText(getString(R.string.stats_award_all));
        } else {
            // "agtc" counts toward the threshold of the current stage.
            int threshold = GameData.AWARD_THRESHOLDS[stage - 1];
            int count = AppUtils.getIntSetting("agtc");
            progress.setMax(threshold);
            progress.setProgress(count);
            next.setText(getString(R.string.stats_award_next, names[stage - 1], count, threshold));
        }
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
