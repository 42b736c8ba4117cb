/*
 * Text view that draws in the pfennig.ttf typeface, loaded from assets once for all instances. It
 * draws its own text with fake bold on.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTypefaceBoldTextView extends TextView {

	/**
	 * Static cache filled by the first instance built and reused by every later one.
	 */
	private static Typeface pfennigTypeface;
	
	public CustomTypefaceBoldTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomTypefaceBoldTextView(final Context context, final AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
		if (pfennigTypeface == null) {
			pfennigTypeface = Typeface.createFromAsset(context.getAssets(),"pfennig.ttf");
		}
        this.setTypeface(pfennigTypeface);
	}

	/**
	 * Does not call super.onDraw: it sets the current text colour, drawable state, fake bold and
	 * anti-aliasing on the paint and then draws only the text layout.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint tp = getPaint();
		tp.setColor(getCurrentTextColor());
		tp.drawableState = getDrawableState();
		tp.setFakeBoldText(true);
		tp.setAntiAlias(true);
		getLayout().draw(canvas);
	}
}
