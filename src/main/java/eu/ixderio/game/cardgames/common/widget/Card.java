/*
 * Draws one playing card as an ImageView, taking its image from the bitmaps that MainApplication
 * shares. refresh builds a new bitmap: it is rotated for the seat direction plus the card's own
 * angle and scaled by the layout's card width. It then records the bitmap's size in cardWidth and
 * cardHeight, so both stay 0 until the first refresh. Position is stored as RelativeLayout margins
 * and moves go through a CardAnimator. A touch handler is attached by setCardTouchEvent and
 * switched on or off by setSelectable.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.ixderio.game.cardgames.MainApplication;

import touch.CardTableListener;
import touch.CardTouchHandler;
import touch.CardTouchListener;

import model.CardNames;
import model.Direction;
import model.Player;

import app.cardgame.CardAnimator;

public class Card extends ImageView {
	/**
	 * Zoom for cards whose direction is not SOUTH when refresh passes no explicit zoom.
	 */
	private final double scale = 0.4;
	private boolean selectable;
	private int cardHeight;
	private int cardWidth;
	private final String cardName;
	private Context context;
	private Direction direction;
	private boolean faceUp;
	private int rotateAngle;
	/**
	 * Set from the screen size in the constructor; it makes setImage scale into a new bitmap first
	 * and rotate afterwards.
	 */
	private boolean compact = false;
	private CardAnimator mover;
	private CardTouchHandler touchListener;

	/**
	 * multiAnimate is true when multiplayer is set or the app reports normal speed, and false
	 * otherwise.
	 */
	public Card(final Context context, final String cardName, Direction direction, boolean multiplayer) {
		super(context);
		this.context = context;
		this.cardName = cardName;
		faceUp = true;
		this.direction = direction;
		setScaleType(ImageView.ScaleType.MATRIX);
		rotateAngle = 0;
		cardWidth = 0;
		cardHeight = 0;
		// Small screens scale the bitmap before rotating it
		if ((((MainApplication) context.getApplicationContext()).getScreenWidth() <= 320) && (((MainApplication) context.getApplicationContext()).getScreenHeight() <= 480)) {
			compact = true;
		} else if ((((MainApplication) context.getApplicationContext()).getScreenWidth() <= 480) && (((MainApplication) context.getApplicationContext()).getScreenHeight() <= 320)) {
			compact = true;
		} else {
			compact = false;
		}
		touchListener = null;
		// touchListener is still null here, so a new card never reacts to touch. The multiplayer
		// argument only chooses the animation mode.
		setSelectable(false);
		boolean multiAnimate;
        if (multiplayer || (((MainApplication) getContext().getApplicationContext()).isNormalSpeed())) {
			multiAnimate = true;
        } else {
			multiAnimate = false;
        }
		mover = new CardAnimator(multiAnimate);
	}

	/**
	 * Inflation constructor: it sets only the name, face and compact flag, so context, direction
	 * and mover come only from the other constructor.
	 */
	public Card(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		compact = false;
		cardName = "";
		faceUp = false;
	}

	public void moveTo(CardAnimator.AnimationType type, Player from, Card card, int x, int y, int angle, int offset, CardTouchListener onCardTouch) {
		// The animator gets the angle relative to the card's own angle. For example, angle 90
		// with rotateAngle 30 passes 60.
		mover.animate(type, from, this, x, y, angle - rotateAngle, offset, onCardTouch);
	}

	/**
	 * A null zoom makes setImage pick the default size: 1 for SOUTH and scale for the other
	 * directions.
	 */
	public void refresh() {
		setImage(null);
	}

	/**
	 * Builds the bitmap shown from the shared image, the zoom and the rotation, then stores its
	 * pixel size as the card size.
	 */
	private void setImage(Double zoom) {
		Bitmap src;
		Matrix matrix = new Matrix();
		double zoomValue;
		int cardIndex;
		int rotate;
		// Face up, the card's index in CardNames selects the image. Face down uses a fixed slot of
		// the shared array: 33 when isDeckBlue, 32 otherwise.
		if (faceUp) {
			cardIndex = CardNames.indexOf(cardName);
			src = ((MainApplication) context.getApplicationContext()).getBitmaps()[cardIndex];
		} else {
			if (((MainApplication) context.getApplicationContext()).isDeckBlue()) {
				src = ((MainApplication) context.getApplicationContext()).getBitmaps()[33];
			} else {
				src = ((MainApplication) context.getApplicationContext()).getBitmaps()[32];
			}
		}
		if (zoom != null) {
			zoomValue = zoom;
		} else {
			if (direction.equals(Direction.SOUTH)) {
				zoomValue = 1;
			} else {
				zoomValue = scale;
			}
		}
		// Zoom is relative to a 130 px card width. For example, a layout card width of 65 halves
		// it: 1 becomes 0.5 for SOUTH and 0.4 becomes 0.2 elsewhere.
		zoomValue = zoomValue * (((MainApplication) context.getApplicationContext()).getLayout().getCardWidth() / 130.0F);
		// getRotations must have an entry for the direction, because the Integer is unboxed in
		// this addition.
		rotate = MainApplication.getRotations().get(direction) + rotateAngle;
		matrix.postRotate(rotate);
		Bitmap bitmap;
		// The compact path makes a scaled copy, then rotates it. The other path adds the scale
		// after the rotation in the matrix and needs one createBitmap call.
		if (compact) {
			Bitmap tmp = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * zoomValue), (int) (src.getHeight() * zoomValue), true);
			bitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
			// Both calls may return their source, so tmp is freed only when it is neither the shared
			// card image nor the bitmap shown.
			if (tmp != src && tmp != bitmap) {
				tmp.recycle();
			}
		} else {
			matrix.postScale((float) zoomValue, (float) zoomValue);
			bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		}
		setImageBitmap(bitmap);
		// The sizes come from the rotated bitmap, so at 90 degrees the width and height are
		// swapped against the card's own proportions.
		setCardWidth(bitmap.getWidth());
		setCardHeight(bitmap.getHeight());
	}

	public void setPosition(int x, int y) {
		// Each call replaces the layout params with new wrap_content ones, so the parent is
		// expected to be a RelativeLayout.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = x;
		param.topMargin = y;
		setLayoutParams(param);
	}

	/**
	 * Returns (0, 0) until layout params exist; the cast needs RelativeLayout params such as the
	 * ones setPosition sets.
	 */
	public Point getPosition() {
		RelativeLayout.LayoutParams param  = (RelativeLayout.LayoutParams) getLayoutParams();
		int x =0;
		int y = 0;
		if (param != null) {
			x = param.leftMargin;
			y = param.topMargin;
		}
		return new Point(x, y);
	}

	/**
	 * Attaches at once, whatever selectable is. The handler is kept so that a later
	 * setSelectable(true) can reattach it.
	 */
	public void setCardTouchEvent(CardTableListener cardEvent) {
		touchListener = new CardTouchHandler(cardEvent);
		setOnTouchListener(touchListener);
	}

	/**
	 * Enabling attaches the current touchListener, which is still null if setCardTouchEvent has
	 * not been called yet.
	 */
	public void setSelectable(boolean isSelectable) {
		selectable = isSelectable;
		if (selectable) {
			setOnTouchListener(touchListener);
		} else {
			setOnTouchListener(null);
		}
	}

	public int getCardHeight() {
		return cardHeight;
	}

	public String getCardName() {
		return cardName;
	}

	public int getCardWidth() {
		return cardWidth;
	}

	public Direction getDirection() {
		return direction;
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	public void setCardHeight(int cardHeight) {
		this.cardHeight = cardHeight;
	}

	/**
	 * Only the next refresh shows the new angle, and later moveTo calls subtract it from their
	 * target angle.
	 */
	public void setCardRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void setCardWidth(int cardWidth) {
		this.cardWidth = cardWidth;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	/**
	 * The face change is drawn only at the next refresh.
	 */
	public void setFaceOn(boolean faceUp) {
		this.faceUp = faceUp;
	}
}
