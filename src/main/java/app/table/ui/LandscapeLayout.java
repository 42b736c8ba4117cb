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
 * Board geometry used when portrait orientation is turned off.
 */
public class LandscapeLayout implements BoardGeometry {

    //--context
    /**
     * The context.
     */
    private final Context context;

    //--locations
    /**
     * The seat points as (top-left) relative to screen.
     * 0=South, 1=West, 2=North, 3=East.
     */
    private Point[] seatPoints;
    /**
     * The points where pile cards should be displayed.
     */
    private Map<Integer, Point> pilePoints;
    /**
     * Where player names and avatars are positioned.
     */
    private Map<Integer, Point> playerPoints;

    //-- width
    private int screenWidth;
    /**
     * The screen height.
     */
    private int screenHeight;
    /**
     * The side panel width.
     */
    private int sideWidth;

    //size
    /**
     * The margin size around the edge of the screen.
     */
    private int margin;
    private int halfMargin;

    /**
     * The card height.
     */
    private int cardHeight;

    /**
     * The card width.
     */
    private int cardWidth;

    /**
     * The mini card width. 
     */
    private int miniCardWidth;

    //-- space
    /**
     * The card gap.
     */
    private int cardGap;

    /**
     * The left side distance.
     */
    private int sideInset;

    /**
     * The line spacing.
     */
    private int tightGap;

    //-- ads
    /**
     * The top offset.
     */
    private int topOffset;

    /**
     * Set when the app is purchased; no room is reserved for ads then.
     */
    private boolean adsVisible;

    /**
     * Creates the layout.
     *
     * @param context the context
     */
    public LandscapeLayout(Context context) {

        //keep link to context
        this.context = context;
        //Init
        this.adsVisible = false;
        //reset size and locations
        computeLayout();
    }

    /**
     * Gets the seat point.
     *
     * @return the seat point
     */
    @Override
    public Point getSeatPoint(Direction side) {
        // The array order is 0=South, 1=West, 2=North, 3=East. Any other direction falls back to
        // South.
        Point seatPoint = null;
        switch (side) {
            case SOUTH:
                seatPoint = seatPoints[ 0 ];
                break;
            case WEST:
                seatPoint = seatPoints[ 1 ];
                break;
            case NORTH:
                seatPoint = seatPoints[ 2 ];
                break;
            case EAST:
                seatPoint = seatPoints[ 3 ];
                break;
            default:
                seatPoint = seatPoints[ 0 ];
                break;
        }
        return seatPoint;
    }

    /**
     * Gets the button point.
     *
     * @return the button point
     */
    @Override
    public Point getButtonPoint() {
        // The button sits above South's player point by its height (42, converted as dp) plus
        // one margin, and is shifted left by sideInset.
        return new Point(playerPoints.get(0).x - sideInset,
                playerPoints.get(0).y -
                        AppUtils.dpToPx(context, getButtonHeight()) - margin);
    }

    /**
     * Recomputes sizes and locations from the current screen size.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void computeLayout() {

        //set dimensions
        screenWidth = ((MainApplication) context.getApplicationContext()).getScreenWidth();
        screenHeight = ((MainApplication) context.getApplicationContext()).getScreenHeight();
        adsVisible = ((MainApplication) context.getApplicationContext()).isPurchased();
        // Integer division happens before the scaling. For example, a width of 1920 gives 480 *
        // 0.1 = 48, and halfMargin becomes 24.
        this.margin = (int) (screenWidth / 4 * 0.1);
        this.halfMargin = margin / 2;
        int minDimen = screenWidth < screenHeight ? screenWidth : screenHeight;
        int maxDimen = screenWidth > screenHeight ? screenWidth : screenHeight;
        // This needs a nonzero screen size. Example: 1920x1080 gives a ratio of 1.78 and
        // denominator 3.4. That yields cardHeight 317, cardWidth 198, miniCardWidth 138, cardGap
        // 79, sideInset 126 and tightGap 19.
        float ratio = ((float) maxDimen) / minDimen;
        float denominator;
        if (ratio < 1.4f) {
            denominator = 3.8f;
        } else {
            denominator = 3.4f;
        }
        cardHeight = (int) (screenHeight / denominator);
        cardWidth = (int) (cardHeight / 1.6);
        miniCardWidth = (int) (cardWidth * 0.7f);
        cardGap = (int) (cardWidth / 2.5f);
        sideInset = (int) (cardHeight / 2.5f);
        tightGap = cardGap / 4;

        // This flag holds the purchase state. When purchased, no strip is reserved; otherwise 50dp
        // is reserved.
        if (adsVisible) {
            topOffset = 0;
        } else {
            topOffset = AppUtils.dpToPx(context, 50);
        }
        // The strip is taken off screenHeight, and topOffset is reset to 0, so every "+ topOffset"
        // below adds nothing. screenHeight is re-read from the application on each call, so
        // repeated calls do not shrink it further.
        if (topOffset != 0) {
            screenHeight = screenHeight - topOffset;
            topOffset = 0;
        }
        float factorX = 0.4f;
        float factorY = 0.1f;
        // Screens wider than a ratio of 1.59 spread the seat stack more. For example, dx = 198 *
        // 0.5 = 99 and dy = 317 * 0.2 = 63.
        if (ratio > 1.59f) {
            factorX = 0.5f;
            factorY = 0.2f;
        }
        int deckWidth = AppUtils.dpToPx(context, 70);
        int dx = (int) (cardWidth * factorX);
        int dy = (int) (cardHeight * factorY);

        //define locations of player's seating
        seatPoints = new Point[4];
        // South is the anchor. West sits left and up by dx and dy, North sits 2 * dy up, and East
        // sits right and up, forming a diamond.
        seatPoints[0] = new Point((screenWidth - cardWidth) / 2 - cardWidth * 2,
                (screenHeight - cardHeight + topOffset - deckWidth) / 2 +
                        (int) (cardGap * 0.7));
        seatPoints[1] = new Point(seatPoints[0].x - dx,
                seatPoints[0].y - dy);
        seatPoints[2] = new Point(seatPoints[0].x, seatPoints[0].y - 2 * dy);
        seatPoints[3] = new Point(seatPoints[0].x + dx, seatPoints[0].y - dy);

        //define locations of where the player names and avatar should be
        playerPoints = new HashMap<Integer, Point>();
        playerPoints.put(0, new Point(screenWidth / 2,
                screenHeight - cardHeight - halfMargin + topOffset));
        playerPoints.put(1, new Point(margin, screenHeight / 2 + topOffset));
        playerPoints.put(2, new Point(screenWidth / 2 + cardHeight / 4,
                margin + topOffset));
        playerPoints.put(3, new Point(screenWidth - sideInset - margin,
                screenHeight / 2 + topOffset));

        //define locations of where (top-left point) pile cards should be display
        this.sideWidth = AppUtils.dpToPx(context, 200);
        pilePoints = new HashMap<Integer, Point>();
        pilePoints.put(0, new Point((screenWidth - sideWidth) / 2,
                screenHeight - cardHeight - halfMargin + topOffset));
        pilePoints.put(1, new Point(0, (sideInset * 2) + topOffset));
        pilePoints.put(2, new Point(screenWidth - sideWidth - margin, topOffset));
        pilePoints.put(3, new Point(screenWidth - sideWidth, (sideInset * 2) + topOffset));
    }

    @Override
    public Point getBubblePoint(int i) {
        // Direction indices map onto keys 0 to 3. An unknown index falls back to South's point.
        if (i == Direction.SOUTH.getIndex()) {
            return pilePoints.get(0);
        } else if (i == Direction.WEST.getIndex()) {
            return pilePoints.get(1);
        } else if (i == Direction.NORTH.getIndex()) {
            return pilePoints.get(2);
        } else if (i == Direction.EAST.getIndex()) {
            return pilePoints.get(3);
        } else {
            return pilePoints.get(0);
        }
    }

    @Override
    public Point getPlayerPoint(int i) {
        if (i == Direction.SOUTH.getIndex()) {
            return playerPoints.get(0);
        } else if (i == Direction.WEST.getIndex()) {
            return playerPoints.get(1);
        } else if (i == Direction.NORTH.getIndex()) {
            return playerPoints.get(2);
        } else if (i == Direction.EAST.getIndex()) {
            return playerPoints.get(3);
        } else {
            return playerPoints.get(0);
        }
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
        // This reads seatPoints, so computeLayout must have run first; the constructor ensures it.
        return new Point(screenWidth - cardHeight - sideInset - cardGap - margin,
                seatPoints[2].y + (int) (sideInset * 1.5));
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
        return this.cardHeight;
    }

    @Override
    public int getBoxHeight() {
        // The box is 10% taller than it is wide. For example, 317 * 0.4 = 126, and 126 * 1.1 =
        // 138.
        return (int) (getBoxWidth() * 1.1f);
    }

    @Override
    public int getHandSpacing() {
        return sideInset;
    }

    @Override
    public int getScreenHeight() {
        // This returns the height after any ad strip was subtracted, not the application's stored
        // value.
        return screenHeight;
    }

}
