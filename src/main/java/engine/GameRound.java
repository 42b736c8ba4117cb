package engine;

import java.util.ArrayList;
import java.util.List;

import app.cardgame.AppUtils;
import model.Direction;
import model.Player;

/**
 * The players at one table, whose turn it is and where each one sits. The human sits South; the
 * others sit around the table in turn order: the one opposite with two players, East and then
 * West with three.
 */
public class GameRound {
    private final List<Player> players = new ArrayList<>();
    private String humanPlayerId;
    /** Index in players of the player whose turn it is. */
    private int currentPlayerIndex;
    /** Number of the current lead in this match; one more each time a taker gets the lead. */
    private int roundNumber = 1;

    /**
     * The first game is started by a player drawn at random.
     */
    public GameRound(int playerCount) {
        currentPlayerIndex = AppUtils.randomInRange(0, playerCount - 1);
    }

    public void setHumanPlayerId(String humanPlayerId) {
        this.humanPlayerId = humanPlayerId;
    }

    /**
     * Seats the players in list order, which is also the turn order.
     */
    public void setPlayers(List<Player> list) {
        players.clear();
        players.addAll(list);
        for (int i = 0; i < players.size(); i++) {
            players.get(i).setSeat(i);
        }
    }

    public List<Player> getPlayers() {
        return players;
    }

    public Direction getDirection(Player player) {
        if (player.getId().equals(humanPlayerId)) {
            return Direction.SOUTH;
        }
        if (players.size() == 2) {
            return Direction.NORTH;
        }
        // Opponents in turn order after the human: East, North, West.
        int human = players.indexOf(getLocalPlayer());
        int after = (players.indexOf(player) - human + players.size()) % players.size();
        if (after == 1) {
            return Direction.EAST;
        }
        return after == players.size() - 1 ? Direction.WEST : Direction.NORTH;
    }

    public Player getCurrentPlayer() {
        return players.get(currentPlayerIndex);
    }

    /**
     * The player whose id was given to setHumanPlayerId, or null.
     */
    public Player getLocalPlayer() {
        return findPlayer(humanPlayerId);
    }

    /**
     * The player who leads when a game starts: whoever has the turn, at first the one drawn at
     * random, later the taker of the last trick.
     */
    public Player getStartingPlayer() {
        return getCurrentPlayer();
    }

    /**
     * Returns null when no player has the id.
     */
    public Player findPlayer(String id) {
        for (Player player : players) {
            if (player.getId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Index of the player with the id, -1 when none has it.
     */
    public int getPlayerIndex(String id) {
        return players.indexOf(findPlayer(id));
    }

    public void nextPlayer() {
        currentPlayerIndex = (currentPlayerIndex + 1) % players.size();
    }

    /**
     * Gives the turn to the player at the index, the taker of a trick, who leads next.
     */
    public void setCurrentPlayerIndex(int index) {
        currentPlayerIndex = index;
        roundNumber++;
    }

    public int getRoundNumber() {
        return roundNumber;
    }
}
