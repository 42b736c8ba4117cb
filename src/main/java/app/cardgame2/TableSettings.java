package app.cardgame2;

import model.Difficulty;

import java.util.List;
import java.util.Map;

/**
 * Snapshot of the table handed to BotStrategy.chooseMove; built fresh for every bot move by
 * GameScreen.buildTableSettings.
 */
public class TableSettings {

    /**
     * True only when the "intervention" setting is exactly "on".
     */
    private boolean interventionOn;
    private Difficulty difficulty;
    private List<String> discardNames;
    /**
     * Holds GameScreen.roundKey, the id of the player who took the last trick.
     */
    private String mode;
    /**
     * Keyed by player id; each value is that player's hand card names.
     */
    private Map<String, List<String>> playerCards;
    /**
     * One map for both suits and ranks: each taken card adds one to its first-character key and
     * one to the key formed by the rest of its name.
     */
    private Map<String, Integer> cardCounts;

    public Difficulty getDifficulty() {
        return this.difficulty;
    }

    public Map<String, List<String>> getPlayerCards() {
        return this.playerCards;
    }

    public String getMode() {
        return this.mode;
    }

    public List<String> getDiscardNames() {
        return this.discardNames;
    }

    public Map<String, Integer> getCardCounts() {
        return this.cardCounts;
    }

    public boolean isInterventionOn() {
        return this.interventionOn;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setInterventionOn(boolean z) {
        this.interventionOn = z;
    }

    public void setPlayerCards(Map<String, List<String>> map) {
        this.playerCards = map;
    }

    public void setMode(String str) {
        this.mode = str;
    }

    public void setDiscardNames(List<String> list) {
        this.discardNames = list;
    }

    public void setCardCounts(Map<String, Integer> map) {
        this.cardCounts = map;
    }
}
