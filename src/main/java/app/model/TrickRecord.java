package app.model;

import java.util.List;

/**
 * One trick taken: the lead it was played in, the seat of its taker and its cards.
 */
public class TrickRecord {
    private int roundNumber;
    private int seat;
    private List<String> cards;

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setCards(List<String> cards) {
        this.cards = cards;
    }
}
