/*
 * Fills MainApplication's shared array of 34 bitmaps once per process. It reads the asset
 * data1.zip into memory and decodes consecutive byte ranges whose lengths come from a fixed table.
 * A second call returns at once when the array already exists.
 */
package app.cardgame;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.table.ui.BoardGeometry;

import eu.ixderio.game.cardgames.MainApplication;

import java.io.IOException;
import java.io.InputStream;

public class CardImageLoader {
	
	
	/**
	 * Table entries from index 7 onward are consumed in order as byte lengths, through the last
	 * entry at index 40.
	 */
	private final int[] imageSizes = { 
		1145, 235, 9677, 128, 368,
		14287, 13640, 12121, 14216, 15271,
		15638, 13063, 13880, 12513, 12766,
		12736, 13999, 16072, 16659, 12491,
		14341, 12522, 13192, 12730, 15212,
		15524, 16374, 12270, 13431, 12372,
		12764, 13783, 13978, 15554, 17049,
		10895, 15022, 14046, 14506, 16200, 
		17294 
	};
	public void loadCardImages(Context context, AssetManager am, BoardGeometry geometry) {

		// Acts as a load-once guard; the array is only set when the asset is read, so after a
		// failed read the next call tries again.
		if (((MainApplication)context.getApplicationContext()).getBitmaps() != null) {
			return;
		}
		
		// Decoding begins at a byte position derived from table entry 4; each decoded image then
		// advances the position by its own length.
		int start = imageSizes[4] - 22;
		
		byte[] buffer = null;
		
		try {
			InputStream is = am.open("data1.zip");
			// Sizes the buffer from available() and fills it with one read, so the whole asset
			// must be returned in that call for the later offsets to line up.
			buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
		} catch (IOException e) {
			// Nop.
		}
		
		if (buffer != null) {
			((MainApplication)context.getApplicationContext()).setBitmaps(new Bitmap[34]);
			// The images lie one after another in the asset; from index 7 on, the array holds their byte lengths.
			int imageIndex = 7;
			for(int i=0; i<32; i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Turning off density scaling keeps the 32 card images at their stored pixel size.
				options.inScaled = false;
				Bitmap source = BitmapFactory.decodeByteArray(buffer, start, imageSizes[imageIndex], options);
				((MainApplication)context.getApplicationContext()).getBitmaps()[i] = source;
				start += imageSizes[imageIndex];
				imageIndex++;
			}
			
			
			// The last two images, from table entries 39 and 40, go into slots 32 and 33 and are
			// decoded with default options.
			Bitmap source = BitmapFactory.decodeByteArray(buffer, start, imageSizes[imageIndex]);
			((MainApplication)context.getApplicationContext()).getBitmaps()[32] = source;
			start += imageSizes[imageIndex];
			imageIndex++;
			
			source = BitmapFactory.decodeByteArray(buffer, start, imageSizes[imageIndex]);
			((MainApplication)context.getApplicationContext()).getBitmaps()[33] = source;
			start += imageSizes[imageIndex];
			imageIndex++;
		}
	}
}
