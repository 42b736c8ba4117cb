/*
 * Text view that keeps the pfennig.ttf typeface from assets, cached once in a static field,
 * whatever typeface is requested with a style.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTypefaceTextView extends TextView {

	private static Typeface pfennigTypeface;
	
	public CustomTypefaceTextView(final Context context) {
        this(context, null);
	}
	
	public CustomTypefaceTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (pfennigTypeface == null) {
			pfennigTypeface = Typeface.createFromAsset(getContext().getAssets(),"pfennig.ttf");
		}
		setTypeface(pfennigTypeface);
	}

	/**
	 * Loads the font here as well, because the overridden setTypeface may not have run before this
	 * point.
	 */
	public CustomTypefaceTextView(final Context context, final AttributeSet attrs, final int defStyle){
		super(context, attrs, defStyle);
		if (pfennigTypeface == null) {
			pfennigTypeface = Typeface.createFromAsset(context.getAssets(),"pfennig.ttf");
		}
	}
}
