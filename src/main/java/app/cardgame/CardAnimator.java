/*
 * Plays card moves as Android view animations. animate picks either a rotate-and-translate set or
 * a rotate, scale and translate set, and the durations come from the speed chosen in the
 * constructor. Each set gets a listener that records the card's RelativeLayout margins when the
 * animation starts. When it ends, the listener posts an end task that drops the animated
 * transform, moves the card by the requested distance from those margins, lays it flat facing
 * south and notifies the touch listener. The translation target may be corrected for the card's
 * current rotation, but final placement always uses the uncorrected x and y.
 */
package app.cardgame;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import touch.CardTouchListener;
import model.Direction;
import model.Player;

import eu.ixderio.game.cardgames.common.widget.Card;

public class CardAnimator {
	/**
	 * Durations and offsets in milliseconds, fixed per instance by the speed flag.
	 */
	private final int rotateDuration;
	private final int translateDuration;
	private final int scaleDuration;
	private final int startOffset;
	private final int flipDuration;
	/**
	 * Finishes a zoom move on a later pass of the message loop. It clears the animation so the
	 * filled-after transform no longer applies, sets the real margins to the recorded start plus
	 * the requested distance, and resets the card to face up, south and zero rotation before
	 * showing it again and reporting the move.
	 */
	private static class ZoomEndTask implements Runnable {
		private final ZoomListener listener;
		@Override
		public void run() {
			
			listener.card.setVisibility(View.INVISIBLE);
			listener.card.clearAnimation();
			
			listener.card.setPosition(listener.startX + listener.x, listener.startY + listener.y);
			listener.card.setFaceOn(true);
			listener.card.setDirection(Direction.SOUTH);
			listener.card.setCardRotateAngle(0);
			listener.card.refresh();
			listener.card.setVisibility(View.VISIBLE);
			if (listener.touchListener != null) {
				listener.touchListener.onCardMoved(listener.player, listener.card);
			}
		}
		private ZoomEndTask(ZoomListener listener) {
			super();
			this.listener = listener;
		}
	}
	/**
	 * Same finishing steps as the zoom end task, except that it leaves the face-up state as it
	 * was.
	 */
	private static class RotateEndTask implements Runnable {
		private final RotateListener listener;
		@Override
		public void run() {
			listener.card.setVisibility(View.INVISIBLE);
			listener.card.clearAnimation();
			listener.card.setPosition(listener.startX + listener.x, listener.startY + listener.y);
			listener.card.setDirection(Direction.SOUTH);
			listener.card.setCardRotateAngle(0);
			listener.card.refresh();
			listener.card.setVisibility(View.VISIBLE);
			if (listener.touchListener != null) {
				listener.touchListener.onCardMoved(listener.player, listener.card);
			}
		}
		private RotateEndTask(RotateListener listener) {
			super();
			this.listener = listener;
		}
	}
	/**
	 * Captures the card's margins when the animation starts, because the end task places the card
	 * relative to where it was then, not where it is when the move is requested.
	 */
	private static class ZoomListener implements Animation.AnimationListener {
		private int startX;
		private int startY;
		private final CardAnimator animator;
		private final Card card;
		private final int x;
		private final int y;
		private final CardTouchListener touchListener;
		private final Player player;
		
		@Override
		public void onAnimationStart(Animation animation) {
			// Raises the card above its siblings and turns it face up before the zoom, so the
			// enlarged card is drawn on top with its face showing.
			card.bringToFront();
			card.setFaceOn(true);
			card.refresh();
			// Requires the card to sit in a RelativeLayout; other layout params fail this cast.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.getLayoutParams();
			startX = lp.leftMargin;
			startY = lp.topMargin;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Uses a Handler on the current thread, so the end task runs only after this callback
			// returns, not inside the animation framework's callback.
			Handler handler = new Handler();
			handler.post(new ZoomEndTask(this));
		}
		
		ZoomListener(CardAnimator animator, Card card, int x, int y,
				CardTouchListener touchListener, Player player) {
			this.animator = animator;
			this.card = card;
			this.x = x;
			this.y = y;
			this.touchListener = touchListener;
			this.player = player;
		}
	}	
	/**
	 * Same start and end handling as the zoom listener, without bringing the card to the front or
	 * turning it face up.
	 */
	private static class RotateListener implements Animation.AnimationListener {
		private int startX;
		private int startY;
		private final CardAnimator animator;
		private final Card card;
		private final int x;
		private final int y;
		private final CardTouchListener touchListener;
		private final Player player;
		
		@Override
		public void onAnimationStart(Animation animation) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.getLayoutParams();
			startX = lp.leftMargin;
			startY = lp.topMargin;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			Handler handler = new Handler();
			handler.post(new RotateEndTask(this));
		}
		
		RotateListener(CardAnimator animator, Card card, int x, int y,
				CardTouchListener touchListener, Player player) {
			this.animator = animator;
			this.card = card;
			this.x = x;
			this.y = y;
			this.touchListener = touchListener;
			this.player = player;
		}
	}
	
	/**
	 * Selects which animation set animate builds.
	 */
	public enum AnimationType {
		MOVE_AND_ROTATE, MOVE_AND_ZOOM_AND_ROTATE
	}
	
	/**
	 * Constructor.
	 * 
	 * @param speedNormal <code>true</code> if normal speed, <code>false</code> if fast speed.
	 */
	public CardAnimator(boolean speedNormal) {
		// Normal speed: rotation runs from 100 to 300 ms and translation from 0 to 400 ms; fast
		// speed: rotation 50 to 170 ms, translation 0 to 250 ms.
		if (speedNormal) {
			// Normal speed.
			translateDuration = 400;
			scaleDuration = 150;
			flipDuration = 400;
			startOffset = 100;
			rotateDuration = 200;
		}
		else {
			// Fast speed.
			translateDuration = 250;
			scaleDuration = 75;
			flipDuration = 200;
			startOffset = 50;
			rotateDuration = 120;
		}
	}
	
	private void animateRotateMove(Player player, Card card, int x, int y, int angle, int offset, CardTouchListener touchListener) {
		
		int totalX = x;
		int totalY = y;
		// Only a south-facing card corrects the translation for its current rotation. With width
		// 60, height 90 and angle 30, sin is 0.5, so totalX = x - 45/2 = x - 22 and totalY = y -
		// 30/2 = y - 15.
		if (Direction.SOUTH.equals(card.getDirection())) {
			double radians = Math.toRadians(card.getRotateAngle());
			int thirdLegX = (int) (card.getCardWidth() * Math.sin(radians));
			int firstLegX = (int) (card.getCardHeight() * Math.sin(radians));
			totalX = x - Math.abs(firstLegX) / 2;
			totalY = y - Math.abs(thirdLegX) / 2;
		}
		
		AnimationSet set = new AnimationSet(true);
		// Keeps the last frame visible after the set ends, until the end task clears the animation
		// and sets real margins.
		set.setFillAfter(true);
		set.setFillEnabled(true);

		// Rotates from the card's unrotated pose to the target angle about its centre, starting
		// after startOffset, so the move begins before the turn.
		RotateAnimation rotateAnimation = new RotateAnimation(0, angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(startOffset);
		rotateAnimation.setDuration(rotateDuration);
		set.addAnimation(rotateAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, totalX, 0, totalY);
		translateAnimation.setDuration(translateDuration);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimation);
		// The listener gets the raw x and y, so the final placement ignores the rotation
		// correction applied to the translation above.
		set.setAnimationListener(new RotateListener(this, card, x, y, touchListener, player));
		card.startAnimation(set);
	}
	
	private void animateZoomMove(Player player, Card card, int x, int y, int angle, int offset, CardTouchListener touchListener) {
		int totalX = x;
		int totalY = y;
		// East and west share one formula; offset shifts x back and y forward. Example: height
		// 100, width 70, angle 90, offset 10 gives totalX = x - 110, totalY = y - 60.
		if (Direction.EAST.equals(card.getDirection())) {
			double radians = Math.toRadians(card.getRotateAngle());
			int thirdLegX = (int) (card.getCardHeight() * Math.sin(radians));
			int firstLegX = (int) (card.getCardWidth() * Math.sin(radians));
			totalX = x - offset - Math.abs(thirdLegX);
			totalY = y + offset - Math.abs(firstLegX);
		}
		else if (Direction.WEST.equals(card.getDirection())) {
			double radians = Math.toRadians(card.getRotateAngle());
			int thirdLegX = (int) (card.getCardHeight() * Math.sin(radians));
			int firstLegX = (int) (card.getCardWidth() * Math.sin(radians));
			totalX = x - offset - Math.abs(thirdLegX);
			totalY = y + offset - Math.abs(firstLegX);
		} 
		else if (Direction.NORTH.equals(card.getDirection())) {
			double radians = Math.toRadians(card.getRotateAngle());
			int thirdLegX = (int) (card.getCardWidth() * Math.sin(radians));
			int firstLegX = (int) (card.getCardHeight() * Math.sin(radians));
			totalX = x - Math.abs(firstLegX);
			totalY = y - Math.abs(thirdLegX);
		}
		
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(true);
		set.setFillEnabled(true);

		RotateAnimation rotateAnimation = new RotateAnimation(0, angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setStartOffset(startOffset);
		rotateAnimation.setDuration(rotateDuration);
		set.addAnimation(rotateAnimation);
		// Scales to 2.5 times about the top-left corner, over translateDuration so the growth
		// lasts as long as the move.
		ScaleAnimation zoomAnimation = new ScaleAnimation(1, 2.5f, 1, 2.5f);
		zoomAnimation.setDuration(translateDuration);
		set.addAnimation(zoomAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, totalX, 0, totalY);
		translateAnimation.setDuration(translateDuration);
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimation);
		
		// The zoom listener turns the card face up when the animation starts and keeps it so when
		// placing it.
		set.setAnimationListener(new ZoomListener(this, card, x, y, touchListener, player));
		card.startAnimation(set);
	}
	
	/**
	 * Start animation.
	 * 
	 * @param type - Type of animation.
	 * @param player - Player passed on to the touch listener.
	 * @param card - Card to animate.
	 * @param x - Horizontal distance to move.
	 * @param y - Vertical distance to move.
	 * @param angle - Rotation angle.
	 * @param offset - Extra offset for east and west cards when zooming.
	 * @param touchListener - Notified when the animation has ended.
	 * 
	 */
	public void animate(AnimationType type, Player player, Card card, int x, int y, int angle, int offset,
			CardTouchListener touchListener) {
		
		// A null type throws NullPointerException from the switch; the default branch treats any
		// other value as a plain rotate move.
		switch (type) {
			case MOVE_AND_ROTATE:
				animateRotateMove(player, card, x, y, angle, offset, touchListener);
				break;
			case MOVE_AND_ZOOM_AND_ROTATE:
				animateZoomMove(player, card, x, y,	angle, offset,	touchListener);
				break;
			default: 
				animateRotateMove(player, card, x, y, angle, offset, touchListener);
				break;
		}

	}
	
}
