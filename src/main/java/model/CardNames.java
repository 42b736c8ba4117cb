package model;

import android.content.Context;

import app.cardgame.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The deck of 32 cards. A card name is its suit letter followed by its rank, e.g. "z8" or "pa";
 * the image of a card is at indexOf(name) in MainApplication.getBitmaps(), suit by suit in the
 * order of SUITS, ranks in the order of RANKS.
 */
public class CardNames {

    /** Suits: piros, tök, zöld, makk. */
    public static final String[] SUITS = {"p", "t", "z", "m"};

    /** Ranks: VII, VIII, IX, X, alsó, felső, király, ász. */
    public static final String[] RANKS = {"7", "8", "9", "x", "u", "f", "k", "a"};

    /** Cards still in the deck; the next card drawn is the last one. */
    private final List<String> cards = new ArrayList<>();

    /** Cards set aside for this kind of game; they are not dealt. */
    private final List<String> discardNames = new ArrayList<>();

    public CardNames() {
        reset();
    }

    /**
     * Index of a card's image, suit by suit; -1 for a name that is not a card.
     */
    public static int indexOf(String name) {
        for (int suit = 0; suit < SUITS.length; suit++) {
            for (int rank = 0; rank < RANKS.length; rank++) {
                if (name.equals(SUITS[suit] + RANKS[rank])) {
                    return suit * RANKS.length + rank;
                }
            }
        }
        return -1;
    }

    /**
     * Puts every card back except the ones set aside, in deck order.
     */
    public void reset() {
        cards.clear();
        for (String suit : SUITS) {
            for (String rank : RANKS) {
                if (!discardNames.contains(suit + rank)) {
                    cards.add(suit + rank);
                }
            }
        }
    }

    public void shuffle() {
        Collections.shuffle(cards, AppUtils.random);
    }

    /**
     * Checks the deck is ready to deal: each card that is not set aside exactly once. Returns ""
     * when it is, else the names of the cards missing from it or found twice.
     */
    public String load(Context context) {
        StringBuilder fault = new StringBuilder();
        for (String suit : SUITS) {
            for (String rank : RANKS) {
                String name = suit + rank;
                int count = Collections.frequency(cards, name);
                int expected = discardNames.contains(name) ? 0 : 1;
                if (count != expected) {
                    fault.append(name).append(':').append(count).append(' ');
                }
            }
        }
        return fault.toString().trim();
    }

    public int getRemaining() {
        return cards.size();
    }

    /**
     * Takes the top card off the deck.
     */
    public String draw() {
        return cards.remove(cards.size() - 1);
    }

    /**
     * Replaces the deck with saved card names, the last one drawn first.
     */
    public void setCards(List<String> names) {
        cards.clear();
        cards.addAll(names);
    }

    public List<String> getCards() {
        return cards;
    }

    /**
     * Sets cards aside: they leave the deck now and stay out of it on every reset.
     */
    public void setDiscardNames(List<String> names) {
        discardNames.clear();
        discardNames.addAll(names);
        cards.removeAll(discardNames);
    }
}
