package eu.ixderio.game.cardgames.normal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import app.cardgame.AppUtils;
import app.cardgame.SoundPlayer;
import app.cardgame2.GameScreen;
import app.table.ui.BaseGameController;
import app.table.ui.SplashActivity;
import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.zsirozas2.R;
import model.Player;

/**
 * The card table against the computer players the settings select; the human sits South and
 * plays last in turn order.
 */
public class GameActivity extends SplashActivity {

    private SoundPlayer soundPlayer;
    protected GameScreen gameScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_main);

        gameScreen = createGame();
        gameScreen.setCardPositioner(((MainApplication) getApplicationContext()).getLayout());
        // The dialogs play click without a check, so the player is there from the start.
        soundPlayer = new SoundPlayer(this);
        soundPlayer.load("click", R.raw.sound40);
        soundPlayer.load("card", R.raw.card);
        soundPlayer.load("huh", R.raw.huh);
        soundPlayer.load("ops", R.raw.ops);
        soundPlayer.load("wingamer1", R.raw.wingamer1);
        soundPlayer.load("wingamer2", R.raw.wingamer2);
        gameScreen.setSoundPlayer(soundPlayer);

        boolean restored = savedInstanceState != null && savedInstanceState.containsKey("DECK");
        if (restored) {
            // The trick on the table was led by the player as many seats back as it has cards;
            // the round starts with that player so the trick is judged from its lead.
            int turn = savedInstanceState.getInt("TURN");
            int size = gameScreen.getPlayers().size();
            int table = savedInstanceState.getStringArrayList("TABLE").size();
            gameScreen.getRound().setCurrentPlayerIndex(((turn - table) % size + size) % size);
            gameScreen.restoreState(savedInstanceState);
            // Restoring removes every view of the table; the first child that a new round keeps
            // goes back first, so no card of this game stays on the table in the next one.
            ((ViewGroup) findViewById(R.id.layoutNormalMain)).addView(new View(this), 0);
            gameScreen.getRound().setCurrentPlayerIndex(turn);
            gameScreen.setState(BaseGameController.GameState.GAME);
            gameScreen.onRoundStart();
        } else {
            gameScreen.restoreState(savedInstanceState);
        }
    }

    /**
     * The table with the selected opponents, then the human.
     */
    protected GameScreen createGame() {
        List<Player> players = new ArrayList<>();
        for (String key : new String[]{"selectedplayer1", "selectedplayer2"}) {
            String id = AppUtils.getStringSetting(key);
            for (Player player : ((MainApplication) getApplicationContext()).getPlayers()) {
                if (player.getId().equals(id)) {
                    players.add(player);
                }
            }
        }
        players.add(createHuman());
        return new GameScreen(this, players, "player");
    }

    /**
     * The human player, with the photo stored in the settings or the default avatar.
     */
    protected Player createHuman() {
        Player human = new Player(AppUtils.getPlayerName(this), "player");
        Bitmap avatar = AppUtils.loadBitmapFromFile(this, "useravatarzsir.png");
        if (avatar == null) {
            avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_player);
        }
        human.setAvatar(avatar);
        return human;
    }

    /**
     * Writes the cards as BaseGameController.restoreState reads them back, and whose turn it is.
     * A finished game is not written, so it comes back as a new game.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean finished = gameScreen.getDeck().getRemaining() == 0;
        for (Player player : gameScreen.getPlayers()) {
            finished = finished && player.getCards().isEmpty();
        }
        if (finished) {
            return;
        }
        for (Player player : gameScreen.getPlayers()) {
            outState.putStringArrayList("PLAYERCARDS" + player.getId(), new ArrayList<>(player.getCardNames()));
            ArrayList<String> taken = new ArrayList<>();
            for (Card card : player.getTakenCards()) {
                taken.add(card.getCardName());
            }
            outState.putStringArrayList("PLAYERTAKENCARDS" + player.getId(), taken);
        }
        outState.putStringArrayList("DECK", new ArrayList<>(gameScreen.getDeck().getCards()));
        outState.putStringArrayList("TABLE", new ArrayList<>(gameScreen.getTableState().getDiscardNames()));
        outState.putInt("TURN", gameScreen.getPlayers().indexOf(gameScreen.getRound().getCurrentPlayer()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gameScreen.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPlayer.setEnabled(false);
        soundPlayer.release();
    }
}
