/*
 * Shows the pre-round dialog for a BaseGameController. It names the starting player and shows the
 * intervention setting only when there are more than two players. When an error string is given,
 * it shows that string under a shuffle-failure message and hides the OK button. Dismissing the
 * dialog sets the controller to GAME state and starts the round 100 ms later, and cancelling it
 * forwards a back press to the activity.
 */
package app.cardgame2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import app.table.ui.BaseGameController;
import app.table.ui.ContentDialog;
import app.table.ui.LandscapeLayout;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.zsirozas2.R;
import app.cardgame.AppUtils;

public class GameStartDialog {

    private final BaseGameController controller;

    private final Context context;

    public GameStartDialog(Context context, BaseGameController controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * A null or empty errorString means a normal start with the OK button shown.
     */
    public void showStartScreen(String errorString) {
        final float factor = ((MainApplication) context.getApplicationContext()).getLayout( ) instanceof LandscapeLayout
                ? 0.6f : 0.75f;
        int width = (int) (((MainApplication) context.getApplicationContext()).getScreenWidth() * factor);
        final Dialog start = new ContentDialog(context, R.layout.game_start_screen, width,  0);
        start.setCancelable(true);
        start.setCanceledOnTouchOutside(false);

        LinearLayout contentView = start.findViewById(R.id.game_start_screen_main_layout);

        CustomTypefaceTextView title = contentView.findViewById(R.id.game_start_screen_title);
        // The id "player" marks the local player, which gets the "you" message. Any other starter
        // is named.
        title.setText(controller.getRound().getStartingPlayer().getId().equals("player")
                ? context.getString(R.string.game_start_message_you)
                : context.getString(R.string.game_start_message_anyplayer, controller.getRound().getStartingPlayer().getName()));

        CustomTypefaceTextView gameMode = contentView.findViewById(R.id.game_start_screen_game_mode);

        // The intervention mode line appears only with three or more players. Its text depends on
        // whether the "intervention" setting equals "on".
        if(controller.getPlayers().size() > 2 ) {
            if("on".equals(AppUtils.getStringSetting("intervention"))) {
                gameMode.setText(context.getString(R.string.game_type_intervention_on) + " - " + context.getString(R.string.game_start_screen_intervention_on));
            } else {
                gameMode.setText(context.getString(R.string.game_type_intervention_off) + " - " + context.getString(R.string.game_start_screen_intervention_off));
            }

            gameMode.setVisibility(View.VISIBLE);
        } else {
            gameMode.setVisibility(View.GONE);
        }

        CustomTypefaceTextView error = contentView.findViewById(R.id.game_start_screen_deck);

        // The error view's starting visibility comes from the layout, so it is changed here only
        // when an error is present.
        if (!AppUtils.isEmpty(errorString)) {
            error.setVisibility(View.VISIBLE);

            error.setText(context.getString(R.string.shuffle_fail_email) + "\n\n" + errorString);
        }

        CustomTypefaceTextView button = contentView.findViewById(R.id.game_start_screen_ok_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.getSoundPlayer().play("click");
                start.dismiss();
            }
        });

        // With an error shown and the button gone, the dialog is left to be closed by the back
        // key, which cancels it.
        if (!AppUtils.isEmpty(errorString)) {
            button.setVisibility(View.GONE);
        }

        start.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The state is set to GAME before onRoundStart, so the round begins with
                        // the controller already in that state.
                        controller.setState(BaseGameController.GameState.GAME);

                        controller.onRoundStart();
                    }
                }, 100);
            }
        });

        start.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((Activity) context).onBackPressed();
            }
        });

        // The dialog is skipped if the activity is finishing, and in that case none of the
        // listeners above ever fire.
        if(!((Activity) context).isFinishing()) {
            start.show();
        }
    }
}
