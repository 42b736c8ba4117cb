package model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.cardgame2.TurnState;
import eu.ixderio.game.cardgames.common.widget.Card;

/**
 * A player at the table: the human (id "player") or a computer player. Players are told apart by
 * id; the name is only shown.
 */
public class Player {
    private final String name;
    private final String id;
    /** The hand. */
    private final List<Card> cards = new ArrayList<>();
    /** The cards of the tricks this player took. */
    private final List<Card> takenCards = new ArrayList<>();
    private final TurnState turnState = new TurnState();
    private Difficulty difficulty;
    private Bitmap avatar;
    private boolean selected;
    private int score;
    /** Index of the player at the table, set by GameRound.setPlayers. */
    private int seat;

    public Player(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<Card> getTakenCards() {
        return takenCards;
    }

    /**
     * Names of the cards in the hand, in hand order.
     */
    public List<String> getCardNames() {
        List<String> names = new ArrayList<>();
        for (Card card : cards) {
            names.add(card.getCardName());
        }
        return names;
    }

    public TurnState getTurnState() {
        return turnState;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
