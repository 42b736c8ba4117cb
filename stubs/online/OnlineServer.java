package online;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import app.cardgame.AppUtils;
import app.table.ui.GameData;
import model.Player;

/**
 * A stand-in for the game's online server, which is not part of this project. It only seats
 * opponents at a table: players the app already knows (GameData), drawn at random; their turns
 * are then played like the computer players'. No lobby, protocol or account.
 */
public class OnlineServer {
    private final Context context;

    public OnlineServer(Context context) {
        this.context = context;
    }

    /**
     * Seats count different opponents.
     */
    public List<Player> seatOpponents(int count) {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < GameData.PLAYER_IDS.length; i++) {
            free.add(i);
        }
        List<Player> opponents = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            int i = free.remove(AppUtils.randomInRange(0, free.size() - 1));
            Player player = new Player(GameData.PLAYER_NAMES[i], GameData.PLAYER_IDS[i]);
            player.setAvatar(BitmapFactory.decodeResource(context.getResources(), GameData.AVATAR_IMAGES[i]));
            player.setDifficulty(GameData.DIFFICULTIES[i]);
            opponents.add(player);
        }
        return opponents;
    }
}
