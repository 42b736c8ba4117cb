/*
 * Holds one player's per-trick flags: drawn, skipped, finished and the playedCards names.
 * GameScreen sets drawn and playedCards during a trick, resets both after each trick and sets
 * skipped for HARD players when a round starts.
 */
package app.cardgame2;

import java.util.List;

public class TurnState {

    private boolean drawn;
    private boolean skipped;
    private boolean finished;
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

    public void setPlayedCards(List<String> playedCards) {
        this.playedCards = playedCards;
    }

    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
