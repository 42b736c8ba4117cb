package touch;

import eu.ixderio.game.cardgames.common.widget.Card;

/**
 * Told when the human takes a card of the hand to play it.
 */
public interface CardTableListener {
    void onCardTaken(Card card);
}
