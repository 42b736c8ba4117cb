package app.table.ui;

import android.graphics.Point;

import model.Direction;

/**
 * Sizes and places of the table for one screen orientation, computed from the screen size held
 * by MainApplication. Seat and pile indexes are Direction indexes.
 */
public interface BoardGeometry {

    /**
     * Top-left point of the table spot where a card of this seat is played.
     */
    Point getSeatPoint(Direction side);

    /**
     * Top-left point of the dismiss button, above the human's hand.
     */
    Point getButtonPoint();

    /**
     * Recomputes sizes and locations from the current screen size.
     */
    void computeLayout();

    /**
     * Top-left point of a seat's saying bubble.
     */
    Point getBubblePoint(int i);

    /**
     * Centre point of a seat's hand.
     */
    Point getPlayerPoint(int i);

    /**
     * The margin around the edge of the screen.
     */
    int getPadding();

    /**
     * The step between the human's hand cards.
     */
    int getCardGap();

    /**
     * Width of a saying bubble.
     */
    int getBubbleWidth();

    /**
     * The step between an opponent's cards.
     */
    int getLineSpacing();

    int getCardWidth();

    /**
     * Top-left point of the deck.
     */
    Point getDeckPoint();

    /**
     * Height of a button, in dp.
     */
    int getButtonHeight();

    /**
     * Width of a player box.
     */
    int getBoxWidth();

    /**
     * Width of an opponent's card.
     */
    int getMiniWidth();

    int getCardHeight();

    /**
     * Height of a player box.
     */
    int getBoxHeight();

    /**
     * Height of an opponent's card column cell.
     */
    int getHandSpacing();

    /**
     * The screen height left for the table once the ad strip is taken off.
     */
    int getScreenHeight();
}
