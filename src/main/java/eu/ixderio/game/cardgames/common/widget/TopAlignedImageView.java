package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A very simple ImageView subclass which anchors the image to the top/center of the view, and
 * scales it to cover the view.
 */
public class TopAlignedImageView extends ImageView {
    public TopAlignedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays false until the first frame is set, and no matrix is built before then.
     */
    private boolean laidOut = false;
    private final Matrix matrix = new Matrix();

    private void updateMatrix(int width, int height) {
        // Also reached from ImageView's constructor before field initialisers run, so returning
        // here keeps the still-null matrix unused.
        if (!laidOut) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Matrix m = matrix;

        // Run until either the x axis or the y axis (or both, if it works out that way) is filled.
        // Choose whichever one makes both axes bigger, hence "max".
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();
        // For example, a 400x300 view with a 200x200 image gives max(1.5, 2) = 2. The image
        // becomes 400x400 and 100 px is cut from the bottom.
        float scale = Math.max((float) height / imgHeight, (float) width / imgWidth);

        // Shift left (negative) by half the image width; no vertical shift keeps it top aligned.
        m.setTranslate(-imgWidth / 2.f, 0);
        // Scale it to our desired size. No need to apply matrix translation because it's already
        // set and scaling is around the view's top left corner, which is also the origin.
        m.postScale(scale, scale, 0, 0);
        // Now move right by half our width to center the image horizontally.
        m.postTranslate(width / 2.f, 0);

        setImageMatrix(m);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean result = super.setFrame(left, top, right, bottom);
        // setFrame returns true only when the frame changed, so the matrix is rebuilt just on size
        // or position changes.
        if (result) {
            laidOut = true;
            updateMatrix(right - left, bottom - top);
        }

        return result;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateMatrix(getWidth(), getHeight());
    }

    public TopAlignedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
