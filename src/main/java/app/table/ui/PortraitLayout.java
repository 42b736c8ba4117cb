package app.table.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;

import app.cardgame.AppUtils;
import eu.ixderio.game.cardgames.MainApplication;
import model.Direction;

import java.util.HashMap;
import java.util.Map;

/**
 * Board geometry of a tall screen, the default orientation. The quantities are those of
 * LandscapeLayout: the card size follows the screen width, the table sits in the middle of the
 * screen and the deck above it, between the table and the North hand.
 */
public class PortraitLayout implements BoardGeometry {

    private final Context context;

    /**
     * The seat points as (top-left) relative to screen.
     * 0=South, 1=West, 2=North, 3=East.
     */
    private Point[] seatPoints;
    private Map<Integer, Point> pilePoints;
    private Map<Integer, Point> playerPoints;
    private Point deckPoint;

    private int screenWidth;
    private int screenHeight;
    private int sideWidth;
    private int margin;
    private int halfMargin;
    private int cardHeight;
    private int cardWidth;
    private int miniCardWidth;
    private int cardGap;
    private int sideInset;
    private int tightGap;

    public PortraitLayout(Context context) {
        this.context = context;
        computeLayout();
    }

    @Override
    public Point getSeatPoint(Direction side) {
        return seatPoints[side.getIndex()];
    }

    @Override
    public Point getButtonPoint() {
        return new Point(playerPoints.get(0).x - sideInset,
                playerPoints.get(0).y -
                        AppUtils.dpToPx(context, getButtonHeight()) - margin);
    }

    /**
     * Recomputes sizes and locations from the current screen size; the ad strip is taken off the
     * height unless the app is purchased.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void computeLayout() {
        screenWidth = ((MainApplication) context.getApplicationContext()).getScreenWidth();
        screenHeight = ((MainApplication) context.getApplicationContext()).getScreenHeight();
        if (!((MainApplication) context.getApplicationContext()).isPurchased()) {
            screenHeight = screenHeight - AppUtils.dpToPx(context, 50);
        }
        this.margin = (int) (screenWidth / 4 * 0.1);
        this.halfMargin = margin / 2;
        int minDimen = screenWidth < screenHeight ? screenWidth : screenHeight;
        int maxDimen = screenWidth > screenHeight ? screenWidth : screenHeight;
        // The width holds the hand, so the card size follows it. Example: 1080x1770 gives a ratio
        // of 1.64, cardHeight 317, cardWidth 198, cardGap 79, sideInset 126 and tightGap 19.
        float ratio = ((float) maxDimen) / minDimen;
        float denominator = ratio < 1.4f ? 3.8f : 3.4f;
        cardHeight = (int) (screenWidth / denominator);
        cardWidth = (int) (cardHeight / 1.6);
        miniCardWidth = (int) (cardWidth * 0.7f);
        cardGap = (int) (cardWidth / 2.5f);
        sideInset = (int) (cardHeight / 2.5f);
        tightGap = cardGap / 4;

        float factorX = ratio > 1.59f ? 0.5f : 0.4f;
        float factorY = ratio > 1.59f ? 0.2f : 0.1f;
        int dx = (int) (cardWidth * factorX);
        int dy = (int) (cardHeight * factorY);

        // South is the anchor in the middle of the screen; the others form the same diamond as in
        // the landscape layout.
        seatPoints = new Point[4];
        seatPoints[0] = new Point((screenWidth - cardWidth) / 2,
                (screenHeight - cardHeight) / 2 + (int) (cardGap * 0.7));
        seatPoints[1] = new Point(seatPoints[0].x - dx, seatPoints[0].y - dy);
        seatPoints[2] = new Point(seatPoints[0].x, seatPoints[0].y - 2 * dy);
        seatPoints[3] = new Point(seatPoints[0].x + dx, seatPoints[0].y - dy);

        playerPoints = new HashMap<Integer, Point>();
        playerPoints.put(0, new Point(screenWidth / 2, screenHeight - cardHeight - halfMargin));
        playerPoints.put(1, new Point(margin, screenHeight / 2));
        playerPoints.put(2, new Point(screenWidth / 2 + cardHeight / 4, margin));
        playerPoints.put(3, new Point(screenWidth - sideInset - margin, screenHeight / 2));

        // A bubble takes at most half the width of a narrow screen.
        this.sideWidth = Math.min(AppUtils.dpToPx(context, 200), screenWidth / 2);
        pilePoints = new HashMap<Integer, Point>();
        pilePoints.put(0, new Point((screenWidth - sideWidth) / 2,
                screenHeight - cardHeight - halfMargin));
        pilePoints.put(1, new Point(0, sideInset * 2));
        pilePoints.put(2, new Point(screenWidth - sideWidth - margin, 0));
        pilePoints.put(3, new Point(screenWidth - sideWidth, sideInset * 2));

        // The deck lies sideways (0.6 of a card) left of the East column, above the North seat.
        deckPoint = new Point(screenWidth - (int) (cardHeight * 0.6) - sideInset - margin * 2,
                seatPoints[2].y - (int) (cardWidth * 0.6) - margin);
    }

    @Override
    public Point getBubblePoint(int i) {
        return pilePoints.containsKey(i) ? pilePoints.get(i) : pilePoints.get(0);
    }

    @Override
    public Point getPlayerPoint(int i) {
        return playerPoints.containsKey(i) ? playerPoints.get(i) : playerPoints.get(0);
    }

    @Override
    public int getPadding() {
        return margin;
    }

    @Override
    public int getCardGap() {
        return cardGap;
    }

    @Override
    public int getBubbleWidth() {
        return sideWidth;
    }

    @Override
    public int getLineSpacing() {
        return tightGap;
    }

    @Override
    public int getCardWidth() {
        return cardWidth;
    }

    @Override
    public Point getDeckPoint() {
        return deckPoint;
    }

    @Override
    public int getButtonHeight() {
        return 42;
    }

    @Override
    public int getBoxWidth() {
        return (int) (cardHeight * 0.4);
    }

    @Override
    public int getMiniWidth() {
        return miniCardWidth;
    }

    @Override
    public int getCardHeight() {
        return cardHeight;
    }

    @Override
    public int getBoxHeight() {
        return (int) (getBoxWidth() * 1.1f);
    }

    @Override
    public int getHandSpacing() {
        return sideInset;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }
}
