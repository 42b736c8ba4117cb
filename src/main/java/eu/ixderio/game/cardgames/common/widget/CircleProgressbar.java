/*
 * Draws the ProgressBar value as a ring: a full background circle plus an arc that starts at the
 * top and sweeps clockwise by progress over max. init reads the colours, the shadow flag and the
 * stroke width from the CircularProgress attributes. onMeasure makes the view square and fixes the
 * arc bounds used by onDraw. setProgress and the shadow setters invalidate, so every change is
 * redrawn.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import eu.ixderio.game.zsirozas2.R;

public class CircleProgressbar extends ProgressBar {
	private int strokeWidth = 20;
	private final RectF bounds = new RectF();
	private final Paint progressPaint = new Paint();
	private final Paint backgroundPaint = new Paint();

	private boolean hasShadow = true;
	private int shadowColor = Color.BLACK;

	public CircleProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs, defStyle);
	}

	public CircleProgressbar(Context context, AttributeSet attrs) {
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
		// Colour attributes are strings passed to Color.parseColor, which throws
		// IllegalArgumentException on text it cannot parse.
		if (progressColor == null)
			progressPaint.setColor(res.getColor(R.color.circular_progress_default_progress));
		else
			progressPaint.setColor(Color.parseColor(progressColor));

		String backgroundColor = typedArray.getString(R.styleable.CircularProgress_cpb_background);
		if (backgroundColor == null)
			backgroundPaint.setColor(res.getColor(R.color.circular_progress_default_background));
		else
			backgroundPaint.setColor(Color.parseColor(backgroundColor));

		// Stroke width is an integer attribute used directly as pixels, 20 when missing.
		strokeWidth = typedArray.getInt(R.styleable.CircularProgress_cpb_strokeWidth, 20);
		// The TypedArray is recycled once every attribute has been read and is not used after
		// this.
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
		// Draw the background
		canvas.drawArc(bounds, 0, 360, false, backgroundPaint);

		// Draw the progress
		int currentProgress = getProgress();

		float angle = 0;
		// With max 0 the sweep stays 0 instead of dividing by zero. For example, progress 25 of
		// max 100 gives a 90 degree arc.
		if(getMax() > 0) {
			angle = (float) currentProgress / getMax() * 360;
		}
		if (hasShadow){
			progressPaint.setShadowLayer(3.0f, 0.0f, 1.0f, shadowColor);
		} else {
			progressPaint.clearShadowLayer();
		}
		// 270 degrees is the top of the oval, and positive sweeps run clockwise.
		canvas.drawArc(bounds, 270, angle, false, progressPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);
		// Adds 20 px on each side of the smaller measured side. For example, 200 by 300 gives a
		// 240 by 240 view with bounds from 20 to 220. Half the stroke lies outside the bounds, so
		// only strokes up to 40 px fit inside the view.
		setMeasuredDimension(min + 40, min + 40);
		bounds.set(20, 20, min + 20, min + 20);
	}

	/**
	 * The shadow setters share the lock with onDraw and setProgress and force a redraw.
	 */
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

}
