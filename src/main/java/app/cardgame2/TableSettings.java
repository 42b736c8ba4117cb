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
     * Holds GameScreen.leaderId, the id of the player who took the last trick.
     */
    private String leaderId;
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

    public String getLeaderId() {
        return this.leaderId;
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

    public void setInterventionOn(boolean interventionOn) {
        this.interventionOn = interventionOn;
    }

    public void setPlayerCards(Map<String, List<String>> playerCards) {
        this.playerCards = playerCards;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public void setDiscardNames(List<String> discardNames) {
        this.discardNames = discardNames;
    }

    public void setCardCounts(Map<String, Integer> cardCounts) {
        this.cardCounts = cardCounts;
    }
}
