package app.cardgame2;

import java.util.List;

/**
 * Per-player flags for the current turn; GameScreen clears drawn and playedCards for every player
 * when a trick is taken.
 */
public class TurnState {

    /**
     * Set when the local player may dismiss; the dismiss panel is shown only while this is true.
     */
    private boolean drawn;
    private boolean skipped;
    private boolean finished;
    /**
     * Card names the bot chooser returned after the card it plays; null after a trick is taken.
     */
    private List<String> playedCards;

    public List<String> getPlayedCards() {
        return this.playedCards;
    }

    public boolean isDrawn() {
        return this.drawn;
    }

    public boolean isSkipped() {
        return this.skipped;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setPlayedCards(List<String> list) {
        this.playedCards = list;
    }

    public void setDrawn(boolean z) {
        this.drawn = z;
    }

    public void setSkipped(boolean z) {
        this.skipped = z;
    }

    public void setFinished(boolean z) {
        this.finished = z;
    }
}
