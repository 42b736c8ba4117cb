package touch;

import android.view.MotionEvent;
import android.view.View;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.common.widget.Card;

/**
 * Touch listener of a selectable card: a touch that is lifted inside the card takes it.
 */
public class CardTouchHandler implements View.OnTouchListener {
    private final CardTableListener listener;

    public CardTouchHandler(CardTableListener listener) {
        this.listener = listener;
    }

    /**
     * Consumes the whole gesture, so the lift arrives here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && AppUtils.isTouchInside(v, event)) {
            listener.onCardTaken((Card) v);
        }
        return true;
    }
}
