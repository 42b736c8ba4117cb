/*
 * Button that uses the pfennig.ttf typeface from assets, loaded once into a static field shared by
 * all instances.
 */
package eu.ixderio.game.cardgames.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomTypefaceButton extends Button {

	private static Typeface pfennigTypeface;
	
	public CustomTypefaceButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomTypefaceButton(final Context context, final AttributeSet attrs, final int style){
		super(context, attrs, style);
		if (pfennigTypeface == null) {
			pfennigTypeface = Typeface.createFromAsset(context.getAssets(),"pfennig.ttf");
		}
        // The constructor's style argument is also passed as the typeface style, so the
        // two-argument constructor gives style 0.
        this.setTypeface(pfennigTypeface, style);
	}
}
