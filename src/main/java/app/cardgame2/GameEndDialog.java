/*
 * Runs the end-of-game flow for a GameScreen. showEndScreen first calls determineWinner, which
 * stores each player's score and updates per-player statistics in the app settings. If there is a
 * single winner, applyAwardStage then advances a persisted award stage and counter. The dialog is
 * filled with a drawn or winner message and the scores of up to three players, and is shown after
 * a 2.5 s delay when an award toast is posted first. Dismissing it restores the session state
 * after 1.5 s, and cancelling it forwards a back press to the activity.
 */
package app.cardgame2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.table.ui.ContentDialog;
import app.table.ui.GameData;
import app.table.ui.LandscapeLayout;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.zsirozas2.R;
import model.Difficulty;
import model.Player;
import app.cardgame.AppUtils;

public class GameEndDialog {

	/**
	 * Supplies the players, score keeper, round and sound player that every step below reads.
	 */
	private final GameScreen session;

	private final Context context;

	private final int maxPlayers = 5;

	public GameEndDialog(Context context, GameScreen session) {
		this.context = context;
		this.session = session;
	}

	/**
	 * Returns the winner's id, or an empty string on a tie, and as side effects stores every
	 * player's score and bumps the stats settings. For example, in a two-player 40–40 game with
	 * roundWinner 1, player 1 is set to 41 and returned.
	 */
	private String determineWinner(int roundWinner) {
		int numberOfPlayers = session.getPlayers().size();

		// Kiszámoljuk a pontokat
		int winner = -1;
		int maxScore = 0;
		int currentScore;
		boolean tieGame = false;
		for (int i = 0; i < numberOfPlayers; i++) {
			currentScore = session.getScoreKeeper().scoreForPlayer(session.getPlayers(), session.getPlayers().get(i).getId());
			session.getPlayers().get(i).setScore(currentScore);
			// Because of >=, a later index replaces an earlier equal one. With scores 30, 50, 50
			// the winner ends at index 2, and the second pass then finds index 1 equal and flags
			// the tie.
			if (currentScore >= maxScore) {
				maxScore = currentScore;
				winner = i;
			}
		}

		// Second pass: any other index holding the max score marks a tie.
		for(int i = 0; i < numberOfPlayers; ++i) {
			currentScore = session.getScoreKeeper().scoreForPlayer(session.getPlayers(), session.getPlayers().get(i).getId());
			if (maxScore == currentScore && i != winner) {
				tieGame = true;
			}
		}

		// in a two-player tie the round winner gets one extra point and wins
		if (tieGame && numberOfPlayers == 2) {
			// Writes through the round's player list with roundWinner used as an index, so
			// roundWinner must be 0 or 1, not an id. A 40–40 tie with roundWinner 0 leaves player
			// 0 on 41.
			session.getRound().getPlayers().get(roundWinner).setScore(maxScore + 1);
			tieGame = false;
			winner = roundWinner;
		}

		// playerIndex follows list order so it can be compared with winner. games_sum
		// counts every game, but per-count stats exist only for 2 and 3 players.
		int playerIndex = 0;
		for (Player player : session.getPlayers()) {
			String settingsPrefix = "stats" + player.getId();
			AppUtils.putIntSetting(settingsPrefix + "games_sum", AppUtils.getIntSetting(settingsPrefix + "games_sum") + 1);

			if (numberOfPlayers == 2) {
				AppUtils.putIntSetting(settingsPrefix + "games_2p", AppUtils.getIntSetting(settingsPrefix + "games_2p") + 1);
				if (winner == playerIndex) {
					AppUtils.putIntSetting(settingsPrefix + "win_2p", AppUtils.getIntSetting(settingsPrefix + "win_2p") + 1);
				}
			} else if (numberOfPlayers == 3) {
				AppUtils.putIntSetting(settingsPrefix + "games_3p", AppUtils.getIntSetting(settingsPrefix + "games_3p") + 1);
				// Every player holding the top score is counted as drawn.
				if (tieGame && player.getScore() == maxScore) {
					AppUtils.putIntSetting(settingsPrefix + "drawn_3p", AppUtils.getIntSetting(settingsPrefix + "drawn_3p") + 1);
				} else if (winner == playerIndex) {
					AppUtils.putIntSetting(settingsPrefix + "win_3p", AppUtils.getIntSetting(settingsPrefix + "win_3p") + 1);
				}
			}

			playerIndex++;
		}

		// The empty string is the tie signal that showEndScreen tests with both AppUtils.isEmpty
		// and equals("").
		return tieGame ? "" : session.getPlayers().get(winner).getId();
	}

	/**
	 * Moves the persisted stage ("an") forward by at most one step per call and returns the award
	 * just earned (1 to 10), or 0 for none. It is called only with a non-empty winner id. Stage 1
	 * needs a local-player win with exactly 80 points. Stages 2 to 10 also need no player on easy,
	 * and they count qualifying games in "agtc" until the stage's threshold is reached. Any other
	 * stage value returns 0.
	 */
	private int applyAwardStage(String winnerId) {
		// awards only count when no player is on easy difficulty
		int reach = 1;
		for (Player player : session.getPlayers()) {
			if (Difficulty.EASY.equals(player.getDifficulty())) {
				reach = 0;
				break;
			}
		}

		int playerScore = session.getRound().findPlayer(winnerId).getScore();

		int award = 0;
		// the current award stage decides which condition unlocks the next award
		switch (AppUtils.getIntSetting("an")) {
			case 1:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId())) {
					if (playerScore == 80) {
						setAwardStage(2); //level up
						award = 1;
					}
				}
				break;
			case 2:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId())) {
					// Because of short-circuit order, the counter grows only when reach is 1. The
					// threshold index is stage minus one, e.g. AWARD_THRESHOLDS[1] for stage 2.
					if (reach == 1 && incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[1]) {
						setAwardStage(3); //level up
						award = 2;
					}
				}
				break;
			// Stages 3 and 7 need consecutive qualifying wins: a loss or an easy game resets the
			// counter to 0. The other stages keep the counter across non-qualifying games.
			case 3:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId())) {
					if (reach == 1) {
						if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[2]) {
							setAwardStage(4); //level up
							award = 3;
						}
					} else {
						setAwardCounter(0);
					}
				} else {
					setAwardCounter(0);
				}
				break;
			case 4:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1) {
					if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[3]) {
						setAwardStage(5); //level up
						award = 4;
					}
				}
				break;
			case 5:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1) {
					if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[4]) {
						setAwardStage(6); //level up
						award = 5;
					}
				}
				break;
			case 6:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1 && playerScore == 80) {
					if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[5]) {
						setAwardStage(7); //level up
						award = 6;
					}
				}
				break;
			case 7:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId())) {
					if (reach == 1) {
						if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[6]) {
							setAwardStage(8); //level up
							((MainApplication) context.getApplicationContext()).setPlayers(null);
							award = 7;
						}
					} else {
						setAwardCounter(0);
					}
				} else {
					setAwardCounter(0);
				}
				break;
			case 8:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1) {
					if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[7]) {
						setAwardStage(9); //level up
						award = 8;
					}
				}
				break;
			case 9:
				// Counts only two-player games won with exactly 41 points. One way to get there is
				// a 40–40 tie broken by determineWinner.
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1 && session.getRound().getPlayers().size() == 2 && playerScore == 41) {
					if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[8]) {
						setAwardStage(10); //level up
						award = 9;
					}
				}
				break;
			case 10:
				if (winnerId.equals(session.getRound().getLocalPlayer().getId()) && reach == 1) {
					Player winner = session.getRound().findPlayer(winnerId);
					// The winner must have taken both named cards when the game ends.
					if (hasCard("px", winner) && hasCard("pa", winner)) {
						if (incrementAwardCounter() >= GameData.AWARD_THRESHOLDS[9]) {
							setAwardStage(11); //level up
							award = 10;
						}
					}
				}
				break;
		}

		return award;
	}

	/**
	 * Returns the incremented value so each caller can compare it directly with that stage's
	 * threshold.
	 */
	private int incrementAwardCounter() {
		int counter = AppUtils.getIntSetting("agtc") + 1;
		setAwardCounter(counter);
		return counter;
	}

	/**
	 * Linear scan over the taken cards by card name; a player with no taken cards gives false.
	 */
	private boolean hasCard(String cardCode, Player player) {
		boolean ret = false;
		for (Card card : player.getTakenCards()) {
			if (cardCode.equals(card.getCardName())) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	private void setAwardCounter(int counter) {
		AppUtils.putIntSetting("agtc", counter);
	}

	/**
	 * Every stage change restarts the counter at 0, so the next threshold is counted from scratch.
	 */
	private void setAwardStage(int award) {
		AppUtils.putIntSetting("an", award);
		setAwardCounter(0);
	}

	/**
	 * Inflates the award_toast layout, fills its text and image, and shows it as a long, centred
	 * custom toast.
	 */
	private void showAwardToast(Activity parent, String level, int imageResource) {
		Toast toast = new Toast(parent);
		View toastRoot = parent.getLayoutInflater().inflate(R.layout.award_toast, (ViewGroup) parent.findViewById(R.id.toast_layout_root));

		CustomTypefaceTextView text = toastRoot.findViewById(R.id.game_award_toast_text);
		text.setText(parent.getString(R.string.game_finish_award_congrats, level));

		ImageView image = toastRoot.findViewById(R.id.game_award_toast_image);
		image.setImageResource(imageResource);

		toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * determineWinner must run before the score rows are filled, because it is what stores the
	 * scores being displayed.
	 */
	public void showEndScreen(final int roundWinner) {
		int winningTextSuffix;
		int delay = 0;
		// The dialog takes 60% of the screen width in landscape and 75% otherwise. For example,
		// 1920 px × 0.6 gives 1152.
		final float factor = ((MainApplication) context.getApplicationContext()).getLayout() instanceof LandscapeLayout
				? 0.6f : 0.75f;
		int width = (int) (((MainApplication) context.getApplicationContext()).getScreenWidth() * factor);
		final Dialog end = new ContentDialog(context, R.layout.game_end_screen, width,  0);
		end.setCancelable(true);
		end.setCanceledOnTouchOutside(false);

		String winner = determineWinner(roundWinner);

		int award = 0;
		final String awardName;
		final int awardImage;

		if (!AppUtils.isEmpty(winner)) {
			award = applyAwardStage(winner);
		}

		LinearLayout contentView = end.findViewById(R.id.game_end_screen_main_layout);

		CustomTypefaceTextView textWinner = contentView.findViewById(R.id.game_end_screen_winner);
		CustomTypefaceTextView title = contentView.findViewById(R.id.game_end_screen_title);

		// This value indexes the drawn, player and other message arrays, so each array must have
		// an entry for every value randomInRange can return here.
		winningTextSuffix = AppUtils.randomInRange(0, 4);

		String win;
		if ("".equals(winner)) {
			win = context.getString(R.string.game_end_message_drawn);

			title.setText(context.getResources().getStringArray(R.array.end_message_drawn)[winningTextSuffix]);
		} else {
			boolean playerIsWinner = winner.equals("player");
			String name = session.getRound().findPlayer(winner).getName();
			// Parity of a random number picks one of the two win sounds.
			int chooser = AppUtils.randomInRange(0, 1000) % 2 == 0 ? 1 : 0;

			if (playerIsWinner) {
				win = context.getString(R.string.game_end_message_win_you);

				title.setText(String.format(context.getResources().getStringArray(R.array.end_message_player)[winningTextSuffix], name));

				if (session.getSoundPlayer() != null) {
					if (chooser != 0) {
						session.getSoundPlayer().play("wingamer1");
					} else {
						session.getSoundPlayer().play("wingamer2");
					}
				}
			} else {
				win = context.getString(R.string.game_end_message_win_anyplayer, name);

				title.setText(String.format(context.getResources().getStringArray(R.array.end_message_other)[winningTextSuffix], name));
			}
		}
		textWinner.setText(win);

		View playerRow = contentView.findViewById(R.id.game_end_screen_player3_row);

		// The third row is hidden in two-player games. The loop below fills at most three rows by
		// index.
		playerRow.setVisibility(session.getPlayers().size() > 2 ? View.VISIBLE : View.GONE);

		// The bound comes from the session's list, but names and scores come from the round's
		// list, so both lists must match in size and order.
		for (int i = 0; i < session.getPlayers().size(); i++) {
			if (i == 0) {
				TextView p1 = contentView.findViewById(R.id.game_end_screen_player1_name);
				p1.setText(session.getRound().getPlayers().get(0).getName());

				TextView sc = contentView.findViewById(R.id.game_end_screen_player1_score);
				sc.setText("" + session.getRound().getPlayers().get(0).getScore());
			}
			if (i == 1) {
				TextView p2 = contentView.findViewById(R.id.game_end_screen_player2_name);
				p2.setText(session.getRound().getPlayers().get(1).getName());

				TextView sc = contentView.findViewById(R.id.game_end_screen_player2_score);
				sc.setText("" + session.getRound().getPlayers().get(1).getScore());
			}
			if (i == 2) {
				TextView p3 = contentView.findViewById(R.id.game_end_screen_player3_name);
				p3.setText(session.getRound().getPlayers().get(2).getName());

				TextView sc = contentView.findViewById(R.id.game_end_screen_player3_score);
				sc.setText("" + session.getRound().getPlayers().get(2).getScore());
			}
		}

		CustomTypefaceTextView button = contentView.findViewById(R.id.game_end_screen_new_button);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (session.getSoundPlayer() != null) {
					session.getSoundPlayer().play("click");
				}
				end.dismiss();

			}
		});

		end.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// After dismissal, state is restored only after 1.5 s, with null passed to
				// restoreState.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						session.restoreState(null);
					}
				}, 1500L);
			}
		});

		// Since the dialog is cancelable but not on outside touch, the back key cancels it, and
		// that is passed on to the activity.
		end.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) context).onBackPressed();
			}
		});

		// Nothing is shown or scheduled while the activity is finishing.
		if(!((Activity) context).isFinishing()) {
			if (award != 0) {
				String[] allNames = context.getResources().getStringArray(R.array.stat_award_names);
				// Award numbers 1 to 10 map to index award − 1 in both the names array and
				// AWARD_IMAGES.
				awardName = allNames[award - 1];
				awardImage = GameData.AWARD_IMAGES[award - 1];

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showAwardToast((Activity) context, awardName, awardImage);
					}
				}, 200L);

				// The toast is posted at 200 ms, and the dialog waits 2500 ms, so it appears after
				// the toast.
				delay = 2500;
			}

			// show end screen after delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checks again because the activity may finish during the delay, and isShowing
					// prevents a second show.
					if (context != null && !((Activity) context).isFinishing() && end != null && !end.isShowing()) {
						end.show();
					}
				}
			}, delay);
		}
	}
}
