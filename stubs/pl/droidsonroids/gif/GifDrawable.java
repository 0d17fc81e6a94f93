/* Stand-in for android-gif-drawable (pl.droidsonroids.gif): its GIF decoder is native code that cannot load here. */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Nothing to decode or draw here; reset() has no frame to rewind. */
public class GifDrawable extends Drawable {
	public void reset() {
	}

	@Override
	public void draw(Canvas canvas) {
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
}
