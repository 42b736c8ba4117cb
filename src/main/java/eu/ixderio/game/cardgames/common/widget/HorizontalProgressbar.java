/*
 * Draws the ProgressBar value as a horizontal line: a background line progressWidth pixels long
 * and a progress line whose length is progress over max of that. Colours, shadow and stroke width
 * come from the same CircularProgress attributes as the ring version. animateTo runs the value
 * from one number to another with an ObjectAnimator and reports each step to a ProgressCallback;
 * cancelAnimation stops a run. setProgressWidth must be called before measuring, since the view's
 * size is taken from it.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import eu.ixderio.game.zsirozas2.R;

public class HorizontalProgressbar extends ProgressBar {
	private int strokeWidth = 20;
	private final RectF bounds = new RectF();
	private final Paint progressPaint = new Paint();
	private final Paint backgroundPaint = new Paint();

	private boolean hasShadow = true;
	private int shadowColor = Color.BLACK;

	/**
	 * Full bar length in pixels. It is 0 until setProgressWidth is called, and onMeasure and
	 * onDraw read it.
	 */
	private int progressWidth;
	private ObjectAnimator animator;
	/**
	 * Set by the cancel listener so that the end event after a cancel skips the final setProgress
	 * and onFinished.
	 */
	private boolean cancelled = false;

	/**
	 * During a run, onStarted comes first, then onProgress for each changed value, then
	 * onCancelled or onFinished.
	 */
	public interface ProgressCallback {
		void onCancelled();

		void onFinished();

		void onProgress(int progress);

		void onStarted();
	}

	public HorizontalProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs, defStyle);
	}

	public HorizontalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs, 0);
	}

	public void init(AttributeSet attrs, int defStyle) {
		// Load attributes
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
			R.styleable.CircularProgress, defStyle, 0);

		Resources res = getResources();
		hasShadow = typedArray.getBoolean(R.styleable.CircularProgress_cpb_hasShadow, true);

		String progressColor = typedArray.getString(R.styleable.CircularProgress_cpb_progressColor);
		if (progressColor == null)
			progressPaint.setColor(res.getColor(R.color.circular_progress_default_progress));
		else
			progressPaint.setColor(Color.parseColor(progressColor));

		String backgroundColor = typedArray.getString(R.styleable.CircularProgress_cpb_background);
		if (backgroundColor == null)
			backgroundPaint.setColor(res.getColor(R.color.circular_progress_default_background));
		else
			backgroundPaint.setColor(Color.parseColor(backgroundColor));

		strokeWidth = typedArray.getInt(R.styleable.CircularProgress_cpb_strokeWidth, 20);
		typedArray.recycle();

		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		int currentProgress = getProgress();
		// Draw the background
		canvas.drawLine(bounds.left, bounds.top, bounds.left + progressWidth, bounds.top, backgroundPaint);

		// Draw the progress
		float width = 0;
		if(getMax() > 0) {
			// Progress is scaled by getMax(). For example, a width of 300 and progress 50 of max
			// 100 give a 150 px line.
			width = ((float) progressWidth / getMax()) * currentProgress;
		}
		if (hasShadow){
			progressPaint.setShadowLayer(3.0f, 0.0f, 1.0f, shadowColor);
		} else {
			progressPaint.clearShadowLayer();
		}
		canvas.drawLine(bounds.left, bounds.top, bounds.left + width, bounds.top, progressPaint);
		super.onDraw(canvas);
	}

	@Override
	synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is set to progressWidth by strokeWidth, whatever the measure specs ask for.
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		setMeasuredDimension(progressWidth, strokeWidth);
		bounds.set(0, 0, progressWidth, strokeWidth);
	}

	synchronized public void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
		invalidate();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		invalidate();
	}

	synchronized public void setShadow(int shadow) {
		shadowColor = shadow;
		invalidate();
	}

	public boolean getHasShadow() {
		return hasShadow;
	}

	/**
	 * Neither requests layout nor redraws, so the new length shows at the next measure and draw.
	 */
	public void setProgressWidth(int progressWidth) {
		this.progressWidth = progressWidth;
	}

	/**
	 * A cancel reports onCancelled to the callback first. Removing the listeners afterwards stops
	 * later start or end events from reaching it.
	 */
	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator.removeAllListeners();
		}
	}

	public void animateTo(final int from, final int to, int duration, final ProgressCallback callback) {
		// A start value of 0 is not set here; the first animated frame sets it when it differs
		// from the current progress.
		if (from != 0 ) {
			setProgress(from);
		}
		animator = ObjectAnimator.ofInt(this, "animateProgress", from, to);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		// Reset for each new run, because the same field serves every call to animateTo.
		cancelled = false;
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (callback != null) callback.onStarted();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (callback != null) callback.onCancelled();
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After a normal end the target value is set exactly. For example, animating 0 to
				// 100 finishes at 100 even if the last frame reported 99.
				if (!cancelled) {
					setProgress(to);
					if (callback != null) {
						callback.onFinished();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int newProgress = (Integer) animation.getAnimatedValue();
				// Only values that change are applied and reported. For example, 0 to 10 over many
				// frames calls onProgress at most once for each value from 1 to 10 when the bar is
				// already at 0.
				if (newProgress != getProgress()){
					setProgress(newProgress);
					if (callback != null) {
						callback.onProgress(newProgress);
					}
				}
			}
		});
		// Starting fires onAnimationStart, which calls onStarted.
		animator.start();
	}
}
