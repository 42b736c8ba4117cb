/*
 * Builds and updates the views of a card round: a name box for each player, the local player's
 * face-up hand, the other players' face-down hands, an action button and the draw deck. Every view
 * is placed by absolute left and top margins inside a parent RelativeLayout, using positions and
 * sizes taken from BoardGeometry. createPlayerBoxes must run first, because highlightActivePlayer,
 * setActionEnabled and showProgress look boxes up by player id in the playerBoxes map and reach
 * their children by index. The card layout methods move Card views that the players already own
 * and add each one to the parent only once, so they can be called again after hands change. The
 * deck views are built on the first showDeck call and reused after that, and one busy flag
 * controls progress callbacks for every box.
 */
package app.table.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.ixderio.game.cardgames.MainApplication;
import eu.ixderio.game.cardgames.common.widget.Card;
import eu.ixderio.game.cardgames.common.widget.CustomTypefaceTextView;
import eu.ixderio.game.cardgames.common.widget.HorizontalProgressbar;
import eu.ixderio.game.zsirozas2.R;
import engine.GameRound;
import touch.CardTableListener;
import model.Direction;
import model.Player;
import app.cardgame.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayerBoxLayout {
    /**
     * Fixed for the object's lifetime; every layout pass reads players, directions and the local
     * and current players from this round.
     */
    private final GameRound round;
    /**
     * Used both as the number of stacked card-back images and as the divisor that turns a deck
     * size into a number of visible layers.
     */
    private final int cardLimit = 5;
    /**
     * Box layouts keyed by player id, filled by createPlayerBoxes; a lookup with an id that has no
     * box returns null, and the callers then dereference it.
     */
    private final Map<String, RelativeLayout> playerBoxes = new HashMap<>();
    /**
     * Chooses the button background in createButton.
     */
    private boolean multiplayer;
    private HorizontalProgressbar.ProgressCallback progressListener;
    /**
     * Set when any progress animation is cancelled and cleared when one starts; while it is set,
     * progress and completion are not passed on to a ProgressListener. The same flag serves every
     * box.
     */
    private boolean busy;
    /**
     * Rotations in degrees for up to eight fanned cards, from left to right; getCardAngle takes a
     * slice of it around the middle.
     */
    private final int[] fanAngles = {-10, -8, -5, -2, 2, 5, 8, 10};
    /**
     * Card-back images of the deck pile, created together with deckView on the first showDeck call
     * and null until then.
     */
    private ImageView[] stackViews;
    private ImageView deckView;

    public PlayerBoxLayout(GameRound round, boolean multiplayer) {
        this.round = round;
        this.multiplayer = multiplayer;
        this.stackViews = null;
        this.deckView = null;
    }

    /**
     * Linear search of the direct children by equals. The layout passes add a view only when this
     * returns false, because Android's addView throws for a child that already has a parent.
     */
    private boolean containsView(ViewGroup parent, View v) {
        boolean alreadyAdded = false;
        int childCount = parent.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View view = parent.getChildAt(j);
            if (v.equals(view)) {
                alreadyAdded = true;
                break;
            }
        }
        return alreadyAdded;
    }

    /**
     * For an even count the slice starts at (8 - count) / 2, so four cards get indexes 2 to 5,
     * which are -5, -2, 2 and 5. For an odd count the middle card (count / 2) gets 0 and the
     * others use the same offset, rounded down by integer division: three cards read index 2, then
     * 0 for the middle card, then index 4, giving -5, 0 and 2. Counts above eight index past the
     * array.
     */
    private int getCardAngle(int cardsCount, int cardNum) {
        int angle;
        if (cardsCount % 2 == 0) {
            // even number of cards -> no central card
            angle = fanAngles[(fanAngles.length - cardsCount) / 2 + cardNum];
        } else {
            // odd number of cards -> central card
            if (cardsCount / 2 == cardNum) {
                angle = 0;
            } else {
                angle = fanAngles[(fanAngles.length - cardsCount) / 2 + cardNum];
            }
        }
        return angle;
    }

    /**
     * Sets the box tint after a press ends: the active colour when the round's current player is
     * the local player, the default colour otherwise. It reads the round, not the box's own
     * player, and only the SOUTH box's touch listener calls it.
     */
    private void highlightBox(ImageView imageView) {
        int defaultColor = imageView.getContext().getResources().getColor(R.color.player_box_default);
        int selectedColor = imageView.getContext().getResources().getColor(R.color.player_box_active);
        if (round.getCurrentPlayer().equals(round.getLocalPlayer())) {
            imageView.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.getDrawable().setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Lays the hand face up in one row at the player's point y. Half of gap * count + cardWidth is
     * taken off the centre x: with centre 500, gap 40, five cards and width 100, (200 + 100) / 2 =
     * 150, so the cards start at 350, 390 and so on up to 510.
     */
    private void layoutRowCards(Player player, RelativeLayout rl, BoardGeometry geometry,
                                CardTableListener tableEvents) {
        int cardAxisWidth = geometry.getCardGap();
        Point intersectionPoint = geometry.getPlayerPoint(round.getDirection(player).getIndex());
        int cardsCount = player.getCards().size();
        int startingPointX = intersectionPoint.x -
                (cardAxisWidth * cardsCount
                        + geometry.getCardWidth())
                        / 2;
        for (int i = 0; i < cardsCount; i++) {
            int angle = getCardAngle(cardsCount, i);
            Card card = player.getCards().get(i);
            card.setFaceOn(true);
            card.setCardRotateAngle(angle);
            card.refresh();
            card.setPosition(cardAxisWidth * i + startingPointX, intersectionPoint.y);
            // Cards are views owned by the player and reused between passes, so only those not yet
            // in this parent are added.
            if (!containsView(rl, card)) {
                rl.addView(card);
            }
        }
    }

    /**
     * Two rows for larger hands: the first three cards form an upper row raised by half a card
     * height, and the rest form a lower row at the player's point y. Each row is centred and
     * fanned on its own, so eight cards become rows of three and five. At least three cards are
     * needed, because the first loop reads indexes 0 to 2 without a check.
     */
    private void layoutSplitCards(Player player, RelativeLayout rl, BoardGeometry geometry,
                                  CardTableListener tableEvents) {
        int cardAxisWidth = geometry.getCardGap();
        Point intersectionPoint = geometry.getPlayerPoint(round.getDirection(player).getIndex());
        int cardsCount = player.getCards().size();
        int line1CardsCount = 3;
        int startingPointX = intersectionPoint.x -
                (geometry.getCardGap() * line1CardsCount
                        + geometry.getCardWidth())
                        / 2;
        int cardVerticalOffset = geometry.getCardHeight() / 2;
        for (int i = 0; i < line1CardsCount; i++) {
            int angle = getCardAngle(line1CardsCount, i);
            Card card = player.getCards().get(i);
            card.setFaceOn(true);
            card.setCardRotateAngle(angle);
            card.refresh();
            card.setPosition(cardAxisWidth * i + startingPointX, intersectionPoint.y - cardVerticalOffset);
            if (!containsView(rl, card)) {
                rl.addView(card);
            }
        }
        int line2CardsCount = cardsCount - line1CardsCount;
        startingPointX = intersectionPoint.x -
                (geometry.getCardGap() * line2CardsCount
                        + geometry.getCardWidth())
                        / 2;
        // The second row continues from card index 3, the first card the upper row did not use.
        int cardIndex = 3;
        for (int i = 0; i < line2CardsCount; i++) {
            int angle = getCardAngle(line2CardsCount, i);
            Card card = player.getCards().get(cardIndex++);
            card.setFaceOn(true);
            card.setCardRotateAngle(angle);
            card.refresh();
            card.setPosition(cardAxisWidth * i + startingPointX, intersectionPoint.y);
            if (!containsView(rl, card)) {
                rl.addView(card);
            }
        }
    }

    /**
     * Places every other player's hand face down and unselectable around that player's point,
     * skipping null entries and the given player.
     */
    private void layoutOpponentCards(Player player, RelativeLayout rl, BoardGeometry geometry) {
        for (int i = 0; i < round.getPlayers().size(); i++) {
            Player opponent = round.getPlayers().get(i);
            if (opponent == null || opponent.equals(player)) {
                continue;
            }
            Direction playerDirection = round.getDirection(opponent);
            Point intersectionPoint = geometry.getPlayerPoint(playerDirection.getIndex());
            int cardsCount = opponent.getCards().size();
            int startingPointX = intersectionPoint.x;
            int startingPointY = intersectionPoint.y;
            for (int j = 0; j < cardsCount; j++) {
                int angle = getCardAngle(cardsCount, j);
                Card card = opponent.getCards().get(j);
                card.setFaceOn(false);
                card.setSelectable(false);
                // The fan angle is negated when the card itself reports NORTH or EAST, so those
                // hands fan the other way. The test uses the card's direction, not the opponent's.
                if ((Direction.NORTH.equals(card.getDirection()))
                        || (Direction.EAST.equals(card.getDirection()))) {
                    angle = -1 * angle;
                }
                card.setCardRotateAngle(angle);
                card.refresh();
                // Direction index 1 or 3 stacks the cards along y, centred on the point with a
                // span of lineSpacing * (count - 1) + handSpacing, while x stays at the point's x.
                // With y 400, spacing 20, handSpacing 60 and four cards, the span is 120 and the
                // start 340, so the cards sit at 340, 360, 380 and 400.
                if ((playerDirection.getIndex() == 1) || (playerDirection.getIndex() == 3)) {
                    // This is recomputed from the point for every card, so adding j * spacing on
                    // the next line does not build up across iterations.
                    startingPointY = intersectionPoint.y -
                            (geometry.getLineSpacing() * (cardsCount - 1) + geometry.getHandSpacing()) /
                                    2;
                    startingPointY = j * geometry.getLineSpacing() + startingPointY;
                } else {
                    // Index 2 spreads the cards along x with miniWidth as the card extent. Any
                    // other index leaves every card on the point itself, since neither coordinate
                    // is changed.
                    if (playerDirection.getIndex() == 2) {
                        startingPointX = intersectionPoint.x -
                                (geometry.getLineSpacing() * (cardsCount - 1) +
                                        geometry.getMiniWidth()) /
                                        2;
                        startingPointX = j * geometry.getLineSpacing() + startingPointX;
                    }
                }
                card.setPosition(startingPointX, startingPointY);
                if (!containsView(rl, card)) {
                    rl.addView(card);
                }
            }
        }
    }

    /**
     * Builds one name box per player from the player_box layout, places it by margins next to that
     * player's seat and records it in playerBoxes. Only the SOUTH box reacts to touch, and it
     * forwards clicks to clickListener.
     */
    public void createPlayerBoxes(final RelativeLayout parentView, BoardGeometry geometry, final View.OnClickListener clickListener) {
        playerBoxes.clear();
        for (Player player : round.getPlayers()) {
            // calculate box size
            int boxWidth = geometry.getBoxWidth();
            int boxHeight = geometry.getBoxHeight();
            // The icon is two thirds of the box width, and the title size is width / 3.5 px
            // converted to dp before setTextSize, which reads it as sp. A 105 px box gives a 69 px
            // icon and 30 px text before conversion.
            int boxIconHeight = (int) (boxWidth * 0.66);
            int boxTitleTextSize = (int) (boxWidth / 3.5f);
            boxTitleTextSize = AppUtils.pxToDp(parentView.getContext(), boxTitleTextSize);
            int boxIconTop = AppUtils.dpToPx(parentView.getContext(), 4);
            // left starts at the padding, and the SOUTH case below relies on that value to
            // right-align its box.
            int top = 0, left = geometry.getPadding();
            int defaultColor = parentView.getContext().getResources().getColor(R.color.player_box_default);
            final int selectedColor = parentView.getContext().getResources().getColor(R.color.player_box_selected);

            Point intersectionPoint = geometry.getPlayerPoint(round.getDirection(player).getIndex());
            switch (round.getDirection(player)) {
                case WEST: // left
                    // The box sits above the vertical fan, whose span is taken for four cards (3
                    // spacings plus handSpacing), and ends one spacing above the fan's top. With y
                    // 400, spacing 20, handSpacing 60 and box height 80: span 120, fan top 340,
                    // box top 240. left keeps the padding.
                    int totalHeight = geometry.getLineSpacing() * 3 + geometry.getHandSpacing();
                    int startingPointY = intersectionPoint.y - totalHeight / 2;
                    top = startingPointY - geometry.getLineSpacing() - boxHeight;
                    break;
                case NORTH: // top
                    // The box sits to the left of the horizontal fan, again sized for four cards,
                    // one spacing before its first card and at the top padding.
                    int totalWidth = geometry.getLineSpacing() * 3 + geometry.getMiniWidth();
                    int startingPointX = intersectionPoint.x - totalWidth / 2;
                    left = startingPointX - geometry.getLineSpacing() - boxWidth;
                    top = geometry.getPadding();
                    break;
                case EAST: // right
                    // Right-aligned against the screen width with the same padding, at the same
                    // height rule as WEST.
                    left = ((MainApplication) parentView.getContext().getApplicationContext()).getScreenWidth() - boxWidth - geometry.getPadding();
                    totalHeight = geometry.getLineSpacing() * 3 + geometry.getHandSpacing();
                    startingPointY = intersectionPoint.y - totalHeight / 2;
                    top = startingPointY - geometry.getLineSpacing() - boxHeight;
                    break;
                case SOUTH: // bottom
                    startingPointX = intersectionPoint.x -
                            (geometry.getCardGap() * 3 + geometry.getCardWidth()) / 2;
                    // Bottom-right corner: the screen height less the box height and padding, and
                    // screen width - box width - padding, since left still holds the padding here.
                    top = geometry.getScreenHeight() - boxHeight - geometry.getPadding();
                    left = ((MainApplication) parentView.getContext().getApplicationContext()).getScreenWidth() - boxWidth - left;
                    break;
                // Any other direction puts the box at the parent's top-left corner.
                default:
                    top = 0;
                    left = 0;
                    break;
            }

            // inflate box view with layout
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(parentView.getContext())
                    .inflate(R.layout.player_box, null);
            final ImageView boxImageView = (ImageView) rl.findViewById(R.id.player_box);
            // FIT_XY stretches the box image to the width and height set just below.
            boxImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView avatarImg = (ImageView) rl.findViewById(R.id.player_box_icon);
            CustomTypefaceTextView nameLbl = (CustomTypefaceTextView) rl.findViewById(R.id.player_box_name);

            // set actual box size
            RelativeLayout.LayoutParams nameBoxParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
            boxImageView.setLayoutParams(nameBoxParams);
            // Every box starts in the default tint; highlightActivePlayer changes it later.
            boxImageView.getDrawable().setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
            if (Direction.SOUTH.equals(round.getDirection(player))) {
                // The press effect uses the selected tint on down and while the finger stays
                // inside. It goes back through highlightBox when the finger leaves, the gesture is
                // cancelled or the finger lifts.
                boxImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                ((ImageView) v).getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
                                v.invalidate();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                if (AppUtils.isTouchInside(v, event)) {
                                    ((ImageView) v).getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
                                } else {
                                    highlightBox((ImageView) v);
                                }
                                v.invalidate();
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL: {
                                highlightBox((ImageView) v);
                                v.invalidate();
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                highlightBox((ImageView) v);
                                v.invalidate();
                                // Only a lift inside the box counts as a click, so dragging off
                                // the box drops the action.
                                if (AppUtils.isTouchInside(v, event))
                                    clickListener.onClick(v);
                                break;
                            }
                        }
                        // Returning true for every event keeps the rest of the gesture coming to
                        // this view; returning false on down would stop later moves and the up.
                        return true;
                    }
                });
            }
            avatarImg.setImageBitmap(player.getAvatar());

            // center the player icon image
            RelativeLayout.LayoutParams avatarImgParams = new RelativeLayout.LayoutParams(boxIconHeight, boxIconHeight);
            // (boxWidth - iconSize) / 2 centres the icon: for 105 and 69 the margin is 18.
            avatarImgParams.leftMargin = (boxWidth - boxIconHeight) / 2;
            avatarImgParams.topMargin = boxIconTop;
            avatarImg.setLayoutParams(avatarImgParams);

            // set player name
            nameLbl.setTextSize(boxTitleTextSize);
            nameLbl.setTypeface(nameLbl.getTypeface(), Typeface.NORMAL);
            int labelBoxMargin = AppUtils.dpToPx(parentView.getContext(), 2);
            // The name is cut to the label width (box width less 2 dp on each side), measured at
            // the title size converted back to px.
            nameLbl.setText(AppUtils.truncateText(parentView.getContext(), player.getName(), nameLbl.getTypeface(), AppUtils.dpToPx(parentView.getContext(), boxTitleTextSize), boxWidth - labelBoxMargin * 2));
            // center the player name label
            RelativeLayout.LayoutParams nameLblParams = new RelativeLayout.LayoutParams(boxWidth - labelBoxMargin * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameLblParams.leftMargin = labelBoxMargin;
            // The label starts 2 dp above the icon's bottom edge, so the two overlap slightly.
            nameLblParams.topMargin = avatarImgParams.topMargin + boxIconHeight - AppUtils.dpToPx(parentView.getContext(), 2);
            nameLbl.setLayoutParams(nameLblParams);

            // place the progress bar
            int progressbarMargin = AppUtils.dpToPx(parentView.getContext(), 10);
            HorizontalProgressbar progressbar = (HorizontalProgressbar) rl.findViewById(R.id.player_box_progressbar);
            progressbar.setProgressWidth(boxWidth - progressbarMargin * 2);
            RelativeLayout.LayoutParams progressbarParams = new RelativeLayout.LayoutParams(boxWidth - progressbarMargin * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressbarParams.leftMargin = progressbarMargin;
            // The bar goes below the label, with the title size in px used as the label's height.
            progressbarParams.topMargin = avatarImgParams.topMargin + boxIconHeight + AppUtils.dpToPx(parentView.getContext(), boxTitleTextSize);
            progressbar.setLayoutParams(progressbarParams);

            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            boxParams.leftMargin = left;
            boxParams.topMargin = top;
            rl.setLayoutParams(boxParams);

            // Boxes are keyed by id, so players that share an id keep only the last box in the
            // map, although every box is still added to the parent.
            playerBoxes.put(player.getId(), rl);
            parentView.addView(rl);
        }
    }

    /**
     * Creates a text button with 20 sp centred text and a background chosen by the multiplayer
     * flag. The button is wrapped in its own RelativeLayout, which is placed at the geometry's
     * button point, added to the parent and returned instead of the text view.
     */
    public RelativeLayout createButton(RelativeLayout parentView, BoardGeometry geometry, String title, final View.OnClickListener onClickListener) {
        RelativeLayout buttonLayout = new RelativeLayout(parentView.getContext());
        CustomTypefaceTextView btn = new CustomTypefaceTextView(parentView.getContext());
        btn.setText(title);
        btn.setTextSize(20);
        btn.setTextColor(0xFFD0D0D0);
        if (multiplayer)
            btn.setBackgroundResource(R.drawable.special_button_mp);
        else
            btn.setBackgroundResource(R.drawable.special_button);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(onClickListener);
        // getButtonHeight is treated as dp and converted to px for a fixed height, while the width
        // wraps the title.
        int height = AppUtils.dpToPx(parentView.getContext(), geometry.getButtonHeight());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                height);
        btn.setLayoutParams(btnParams);
        buttonLayout.addView(btn);

        Point intersection = geometry.getButtonPoint();
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.leftMargin = intersection.x;
        buttonLayoutParams.topMargin = intersection.y;
        buttonLayout.setLayoutParams(buttonLayoutParams);
        parentView.addView(buttonLayout);
        return buttonLayout;
    }

    /**
     * Tints every player's box and name: active colours for the player whose id equals
     * activePlayerId, default colours for the rest. activePlayerId must not be null, and every
     * player needs a box from createPlayerBoxes, or the lookups below fail.
     */
    public void highlightActivePlayer(Context context, String activePlayerId) {

        final int smoothColor = context.getResources().getColor(R.color.player_box_default);
        final int selectedColor = context.getResources().getColor(R.color.player_box_active);
        final int smoothTextColor = context.getResources().getColor(R.color.player_box_name_default);
        final int selectedTextColor = context.getResources().getColor(R.color.player_box_name_active);

        for (final Player player : round.getPlayers()) {
            final RelativeLayout rl = playerBoxes.get(player.getId());
            boolean active = activePlayerId.equals(player.getId());
            // Child indexes follow the order of the player_box layout: 0 is the box image, 3 the
            // name label, and 2 the progress bar in showProgress. Reordering that layout breaks
            // these casts.
            final ImageView boxImageView = (ImageView) rl.getChildAt(0);
            // A newly decoded bitmap gives each box its own drawable before tinting, so the colour
            // filter set next belongs to this box alone.
            boxImageView.setImageBitmap(BitmapFactory.decodeResource(rl.getContext().getResources(),
                    R.drawable.namebox));
            int bgColor = active ? selectedColor : smoothColor;
            boxImageView.getDrawable().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);

            CustomTypefaceTextView msg = (CustomTypefaceTextView) rl.getChildAt(3);
            int textColor = active ? selectedTextColor : smoothTextColor;
            msg.setTextColor(textColor);
        }
    }

    /**
     * Enables or disables the local player's box image. Android does not call an OnTouchListener
     * on a disabled view, so this also turns the SOUTH press-and-click handling on and off when
     * that box belongs to the local player.
     */
    public void setActionEnabled(boolean enabled) {
        RelativeLayout rl = playerBoxes.get(round.getLocalPlayer().getId());
        ImageView iv = (ImageView) rl.getChildAt(0);
        iv.setEnabled(enabled);
    }

    /**
     * Shows or hides the progress bar in a player's box. When it is visible, the bar animates from
     * 0 to 100 over total and passes its callbacks through the private handlers below. When it is
     * hidden, any running animation is cancelled. The bar is returned in both cases.
     */
    public HorizontalProgressbar showProgress(String playerId, boolean visible, final int total,
                                              final ProgressListener callback) {
        final RelativeLayout rl = playerBoxes.get(playerId);
        final HorizontalProgressbar progressBar = (HorizontalProgressbar) rl.getChildAt(2);
        // GONE takes the bar out of the box's layout, not just out of sight.
        progressBar.setVisibility((visible) ? View.VISIBLE : View.GONE);
        if (visible) {
            progressBar.animateTo(0, 100, total, this.progressListener = new HorizontalProgressbar.ProgressCallback() {
                @Override
                public void onFinished() {
                    onProgressComplete(progressBar, callback);
                }

                @Override
                public void onProgress(int progress) {
                    onProgressChanged(progress, callback);
                }

                @Override
                public void onCancelled() {
                    onProgressCancelled(progressBar);
                }

                @Override
                public void onStarted() {
                    onProgressStarted(progressBar);
                }

            });
        } else {
            progressBar.cancelAnimation();
        }
        return progressBar;
    }

    /**
     * Completion reaches the listener only when callback is non-null and no cancel has set busy
     * since the last start.
     */
    private void onProgressComplete(HorizontalProgressbar progressBar, ProgressListener callback) {
        if (callback != null && !busy) {
            callback.onComplete();
        }
    }

    private void onProgressChanged(int progress, ProgressListener callback) {
        if (callback != null && !busy) {
            callback.onProgressChanged(progress);
        }
    }

    /**
     * Setting busy makes later progress or finish events get dropped until some animation starts
     * again.
     */
    private void onProgressCancelled(HorizontalProgressbar progressBar) {
        busy = true;
    }

    /**
     * Starting any animation clears busy and turns delivery back on for every box, since the flag
     * is shared.
     */
    private void onProgressStarted(HorizontalProgressbar progressBar) {
        busy = false;
    }

    /**
     * Picks a variant by orientation, and a null or other value draws nothing. Both variants share
     * stackViews and deckView, so the first call's orientation decides whether later calls show
     * rotated or upright card backs.
     */
    public void showDeck(RelativeLayout parentView, BoardGeometry geometry, int stackSize, BaseGameController.Orientation orientation, final View.OnClickListener onClickListener) {
        if (BaseGameController.Orientation.HORIZONTAL.equals(orientation)) {
            showHorizontalDeck(parentView, geometry, stackSize, onClickListener);
        } else if (BaseGameController.Orientation.VERTICAL.equals(orientation)) {
            showVerticalDeck(parentView, geometry, stackSize, onClickListener);
        }
    }

    /**
     * Draws the deck as a background plate plus up to five card-back images turned 90 degrees,
     * each layer shifted 2 dp right and 2 dp up from the one before. The images are built on the
     * first call only; later calls re-add missing views and update visibility and positions for
     * stackSize.
     */
    public void showHorizontalDeck(RelativeLayout parentView, BoardGeometry geometry, int stackSize, final View.OnClickListener onClickListener) {
        Point deckLocation = geometry.getDeckPoint();
        if (stackViews == null) {
            // Card backs are scaled to 0.6 times the layout's card width over 130: a 195 px card
            // width gives 195 / 130 * 0.6 = 0.9.
            float deckScaleFactor = (((MainApplication) parentView
                    .getContext()
                    .getApplicationContext())
                    .getLayout()
                    .getCardWidth() / 130f);
            deckScaleFactor = 0.6f * deckScaleFactor;
            // isDeckBlue chooses between two entries of the application's bitmap array.
            Bitmap cardBack = ((MainApplication) parentView.getContext().getApplicationContext())
                    .isDeckBlue() ?
                    ((MainApplication) parentView.getContext().getApplicationContext())
                            .getBitmaps()[33] :
                    ((MainApplication) parentView.getContext().getApplicationContext())
                            .getBitmaps()[32];
            Matrix matrix = new Matrix();
            matrix.preScale(deckScaleFactor, deckScaleFactor);
            // The rotation is applied after the scale, and createBitmap with filtering applies
            // both in one pass.
            matrix.postRotate(90);
            Bitmap scaledCardBack = Bitmap.createBitmap(cardBack, 0, 0, cardBack.getWidth(), cardBack.getHeight(), matrix, true);

            deckView = new ImageView(parentView.getContext());
            Bitmap deckBmp = BitmapFactory.decodeResource(parentView.getContext().getResources(),
                    R.drawable.deck_bg);
            // The plate takes the card back's size with width and height swapped to fit the turned
            // card, adds 68 dp and 62 dp, and is placed 40 dp left of and 26 dp above the deck
            // point.
            deckBmp = Bitmap.createScaledBitmap(deckBmp,
                    (int) (cardBack.getHeight() * deckScaleFactor) + AppUtils.dpToPx(parentView.getContext(), 68),
                    (int) (cardBack.getWidth() * deckScaleFactor) + AppUtils.dpToPx(parentView.getContext(), 62), true);
            deckView.setImageBitmap(deckBmp);
            deckView.getDrawable().setColorFilter(0x70606060, PorterDuff.Mode.MULTIPLY);
            RelativeLayout.LayoutParams deckImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            deckImageParams.leftMargin = deckLocation.x - AppUtils.dpToPx(parentView.getContext(), 40);
            deckImageParams.topMargin = deckLocation.y - AppUtils.dpToPx(parentView.getContext(), 26);
            deckView.setLayoutParams(deckImageParams);
            // All five layers share the one scaled bitmap.
            stackViews = new ImageView[cardLimit];
            for (int i = 0; i < cardLimit; i++) {
                ImageView cardStackImg = new ImageView(parentView.getContext());
                cardStackImg.setImageBitmap(scaledCardBack);
                stackViews[i] = cardStackImg;
            }
        }

        // Checked on every call, so the pile comes back if the parent lost its children between
        // calls.
        if (!containsView(parentView, deckView)) {
            parentView.addView(deckView);
        }
        for (int i = 0; i < cardLimit; i++) {
            if (!containsView(parentView, stackViews[i])) {
                parentView.addView(stackViews[i]);
            }
        }

        deckView.setVisibility((stackSize > 0) ? View.VISIBLE : View.GONE);
        int stackOffset = AppUtils.dpToPx(parentView.getContext(), 2);
        // One layer per five cards, rounded to the nearest whole number, at least one while any
        // card remains, and at most five because only cardLimit layers exist. So 12 cards give 2.4
        // and 2 layers, 13 give 2.6 and 3, 1 gives 0.2 raised to 1, and 40 give 8 but show 5. With
        // 0 cards the plate and every layer are hidden.
        int stackHeight = Math.round(stackSize * 1.0f / ((cardLimit) * 1.0f));
        if (stackHeight == 0 && stackSize > 0) {
            stackHeight = 1;
        }
        for (int i = 0; i < cardLimit; i++) {
            ImageView iv = stackViews[i];
            if (i >= stackHeight) {
                iv.setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams cardStackParams = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Layer i sits i * 2 dp right of and above the deck point, which gives a stepped
                // pile.
                cardStackParams.leftMargin = deckLocation.x + (stackOffset * i);
                cardStackParams.topMargin = deckLocation.y - (stackOffset * i);
                iv.setLayoutParams(cardStackParams);
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws the same pile as showHorizontalDeck but with upright card backs, and also gives the
     * topmost visible layer the click listener. The plate is built exactly as in the horizontal
     * case.
     */
    public void showVerticalDeck(RelativeLayout parentView, BoardGeometry geometry, int stackSize, final View.OnClickListener onClickListener) {
        Point deckLocation = geometry.getDeckPoint();
        if (stackViews == null) {
            float deckScaleFactor = (((MainApplication) parentView
                    .getContext()
                    .getApplicationContext())
                    .getLayout()
                    .getCardWidth() / 130f);
            deckScaleFactor = 0.6f * deckScaleFactor;
            Bitmap cardBack = ((MainApplication) parentView
                    .getContext()
                    .getApplicationContext()).isDeckBlue() ?
                    ((MainApplication) parentView.getContext().getApplicationContext())
                            .getBitmaps()[33] :
                    ((MainApplication) parentView.getContext().getApplicationContext())
                            .getBitmaps()[32];
            Matrix matrix = new Matrix();
            matrix.preScale(deckScaleFactor, deckScaleFactor);
            Bitmap scaledCardBack = Bitmap.createBitmap(cardBack, 0, 0, cardBack.getWidth(), cardBack.getHeight(), matrix, true);

            deckView = new ImageView(parentView.getContext());
            Bitmap deckBmp = BitmapFactory.decodeResource(parentView.getContext().getResources(),
                    R.drawable.deck_bg);
            deckBmp = Bitmap.createScaledBitmap(deckBmp,
                    (int) (cardBack.getHeight() * deckScaleFactor) + AppUtils.dpToPx(parentView.getContext(), 68),
                    (int) (cardBack.getWidth() * deckScaleFactor) + AppUtils.dpToPx(parentView.getContext(), 62), true);
            deckView.setImageBitmap(deckBmp);
            deckView.getDrawable().setColorFilter(0x70606060, PorterDuff.Mode.MULTIPLY);
            RelativeLayout.LayoutParams deckImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            deckImageParams.leftMargin = deckLocation.x - AppUtils.dpToPx(parentView.getContext(), 40);
            deckImageParams.topMargin = deckLocation.y - AppUtils.dpToPx(parentView.getContext(), 26);
            deckView.setLayoutParams(deckImageParams);
            stackViews = new ImageView[cardLimit];
            for (int i = 0; i < cardLimit; i++) {
                ImageView cardStackImg = new ImageView(parentView.getContext());
                cardStackImg.setImageBitmap(scaledCardBack);
                stackViews[i] = cardStackImg;
            }
        }

        if (!containsView(parentView, deckView)) {
            parentView.addView(deckView);
        }
        for (int i = 0; i < cardLimit; i++) {
            if (!containsView(parentView, stackViews[i])) {
                parentView.addView(stackViews[i]);
            }
        }

        deckView.setVisibility((stackSize > 0) ? View.VISIBLE : View.GONE);
        int stackOffset = AppUtils.dpToPx(parentView.getContext(), 2);
        int stackHeight = Math.round(stackSize * 1.0f / ((cardLimit) * 1.0f));
        if (stackHeight == 0 && stackSize > 0) {
            stackHeight = 1;
        }
        for (int i = 0; i < cardLimit; i++) {
            ImageView iv = stackViews[i];
            if (i >= stackHeight) {
                iv.setVisibility(View.GONE);
                // Hidden layers drop their listener, so a smaller pile leaves no old click target
                // behind.
                iv.setOnClickListener(null);
            } else {
                RelativeLayout.LayoutParams cardStackParams = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                cardStackParams.leftMargin = deckLocation.x + (stackOffset * i);
                cardStackParams.topMargin = deckLocation.y - (stackOffset * i);
                iv.setLayoutParams(cardStackParams);
                iv.setVisibility(View.VISIBLE);
                // only the top card of the stack is clickable
                if (i == stackHeight - 1) {
                    iv.setOnClickListener(onClickListener);
                } else {
                    iv.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Lays out the local player's face-up hand, and does nothing when there is no local player.
     * More than five cards, eight included, go into two rows with three on top; five or fewer,
     * including an empty hand, form one row.
     */
    public void layoutHand(RelativeLayout parentView, BoardGeometry geometry, CardTableListener
            tableEvents) {
        Player player = round.getLocalPlayer();
        if (player == null) {
            return;
        }

        if (player.getCards().size() == 8) {
            layoutSplitCards(player, parentView, geometry, tableEvents);
        } else if (player.getCards().size() > 5) {
            layoutSplitCards(player, parentView, geometry, tableEvents);
        } else {
            layoutRowCards(player, parentView, geometry, tableEvents);
        }
    }

    public void layoutOpponents(RelativeLayout parentView, BoardGeometry geometry) {
        // The local player is needed only to know whose hand to skip; without one nothing is
        // drawn.
        Player player = round.getLocalPlayer();
        if (player == null) {
            return;
        }
        layoutOpponentCards(player, parentView, geometry);
    }

    /**
     * Receiver for showProgress: onProgressChanged gets the values the bar reports while it
     * animates toward 100, and onComplete gets the end of the run. Neither is called while busy is
     * set.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onComplete();
    }
}
