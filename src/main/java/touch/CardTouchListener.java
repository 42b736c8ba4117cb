package touch;

import eu.ixderio.game.cardgames.common.widget.Card;
import model.Player;

/**
 * Told when a card's move has ended.
 */
public interface CardTouchListener {
    void onCardMoved(Player player, Card card);
}
