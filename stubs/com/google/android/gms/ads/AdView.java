// A stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
// The banner is a plain placeholder strip with the word "Ad" on it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner: it shows its ad once one is loaded, hides it while paused, and drops it when
 * destroyed.
 */
public class AdView extends View {

    private final Paint stripPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdRequest loadedRequest;
    private boolean paused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripPaint.setColor(Color.rgb(60, 60, 60));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().density);
    }

    public void loadAd(AdRequest request) {
        loadedRequest = request;
        invalidate();
    }

    public void pause() {
        paused = true;
        invalidate();
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void destroy() {
        loadedRequest = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadedRequest != null && !paused) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), stripPaint);
            canvas.drawText("Ad", getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}
