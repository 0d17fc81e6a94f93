/* Stand-in for android-gif-drawable (pl.droidsonroids.gif): its GIF decoder is native code that cannot load here. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows its image as a plain ImageView does (the first frame of an animation drawable). */
public class GifImageView extends ImageView {
	public GifImageView(Context context) {
		super(context);
	}

	/**
	 * Unlike the library, loads and animates no GIF from its attributes.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
