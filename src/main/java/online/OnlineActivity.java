package online;

import java.util.List;

import app.cardgame.AppUtils;
import app.cardgame2.GameScreen;
import eu.ixderio.game.cardgames.normal.GameActivity;
import model.Player;

/**
 * The card table in multiplayer mode: the online server seats the opponents, as many as the
 * settings select for a game, and the human joins last.
 */
public class OnlineActivity extends GameActivity {

    @Override
    protected GameScreen createGame() {
        int count = AppUtils.isEmpty(AppUtils.getStringSetting("selectedplayer2")) ? 1 : 2;
        List<Player> players = new OnlineServer(this).seatOpponents(count);
        players.add(createHuman());
        return new GameScreen(this, players, "player", true);
    }
}
