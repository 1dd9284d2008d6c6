package org.uma.marker;

import android.graphics.Bitmap;

import org.uma.cache.IImageLoader;
import org.uma.network.ILoadDataListener;
import org.uma.volley.IImageProcessor;

/**
 * Fetches bitmaps by uri at a requested size, from a cache at once or through a listener later.
 */
public interface IResourceLoader {

	/**
	 * @return the cached bitmap, or null when it has to be loaded
	 */
	Bitmap getCached(IImageLoader cache, String uri, int width, int height, int flags);

	/**
	 * Starts a load; the result reaches the listener. tag is the key for {@link #cancel(Object)}.
	 */
	void load(IImageLoader cache, String uri, ILoadDataListener<Bitmap> listener,
			IImageProcessor processor, int width, int height, Object tag, int flags);

	void cancel(Object tag);
}
