package org.uma.cache;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps for callers that keep them after the source is recycled.
 */
public class BitmapPool {

	/**
	 * Returns a copy of the source with its config, or null when it cannot be copied.
	 */
	public static Bitmap obtain(Bitmap source) {
		return source.copy(source.getConfig(), false);
	}
}
