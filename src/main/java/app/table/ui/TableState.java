package app.table.ui;

import java.util.ArrayList;
import java.util.List;

import app.model.TrickRecord;
import eu.ixderio.game.cardgames.common.widget.Card;
import model.Player;

/**
 * The cards on the table, in the order they were played, and the tricks taken in this game.
 */
public class TableState {
    private final List<Card> cards = new ArrayList<>();
    private final List<TrickRecord> tricks = new ArrayList<>();

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Names of the table cards; the first one is the card to answer.
     */
    public List<String> getDiscardNames() {
        List<String> names = new ArrayList<>();
        for (Card card : cards) {
            names.add(card.getCardName());
        }
        return names;
    }

    public List<TrickRecord> getTricks() {
        return tricks;
    }

    /**
     * Moves a played card from the player's hand onto the table.
     */
    public void addCard(Player player, Card card) {
        player.getCards().remove(card);
        cards.add(card);
    }
}
