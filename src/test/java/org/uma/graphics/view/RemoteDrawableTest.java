package org.uma.graphics.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.uma.cache.IImageLoader;
import org.uma.marker.IResourceLoader;
import org.uma.network.ILoadDataListener;
import org.uma.volley.IImageProcessor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteDrawableTest {

    /** Serves a bitmap of the requested size, from its cache or, later, through the listener. */
    static class Loader implements IResourceLoader {
        Bitmap cached;
        final List<String> requests = new ArrayList<>();
        final List<ILoadDataListener<Bitmap>> listeners = new ArrayList<>();
        final List<Object> cancelled = new ArrayList<>();

        @Override
        public Bitmap getCached(IImageLoader cache, String uri, int width, int height, int flags) {
            return cached;
        }

        @Override
        public void load(IImageLoader cache, String uri, ILoadDataListener<Bitmap> listener,
                         IImageProcessor processor, int width, int height, Object tag, int flags) {
            requests.add(uri + " " + width + "x" + height);
            listeners.add(listener);
        }

        @Override
        public void cancel(Object tag) {
            cancelled.add(tag);
        }

        void deliver(int index, int color) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            listeners.get(index).onResponse(0, null, bitmap);
            listeners.get(index).onPostResponse(0, null);
        }
    }

    private final Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    private static int centre(Drawable drawable) {
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(out));
        return out.getPixel(20, 20);
    }

    private RemoteDrawable attached(Loader loader, String uri) {
        RemoteDrawable drawable = new RemoteDrawable(new ColorDrawable(Color.GRAY));
        drawable.setTransitionEnabled(false);
        drawable.setLoader(loader);
        drawable.setUri(uri);
        drawable.setCallback(callback);
        drawable.setBounds(0, 0, 40, 40);
        return drawable;
    }

    @Test
    public void loadsThroughLoaderOnceAttachedAndShowsImage() {
        Loader loader = new Loader();
        RemoteDrawable drawable = new RemoteDrawable(new ColorDrawable(Color.GRAY));
        drawable.setTransitionEnabled(false);
        drawable.setLoader(loader);
        drawable.setUri("http://img.example/a.png");
        // Not attached yet: nothing is requested and the default shows.
        assertTrue(loader.requests.isEmpty());

        drawable.setCallback(callback);
        drawable.setBounds(0, 0, 40, 40);
        assertEquals("[http://img.example/a.png 40x40]", loader.requests.toString());
        assertEquals(Color.GRAY, centre(drawable));

        final List<Bitmap> reported = new ArrayList<>();
        ILoadDataListener<Bitmap> bitmapCallback = new ILoadDataListener<Bitmap>() {
            @Override
            public void onResponse(int event, String dataEncoding, Bitmap data) {
                reported.add(data);
            }

            @Override
            public void onPostResponse(int event, Object extraData) {
            }
        };
        drawable.setBitmapCallback(bitmapCallback);
        loader.deliver(0, Color.RED);
        assertTrue(drawable.isLoaded());
        assertSame(drawable.getBitmap(), reported.get(0));
        assertEquals(Color.RED, centre(drawable));

        // Hiding drops the image; showing again fetches anew.
        drawable.setVisible(false, false);
        assertNull(drawable.getBitmap());
        assertEquals(Color.GRAY, centre(drawable));
        drawable.setVisible(true, false);
        assertEquals(2, loader.requests.size());
    }

    @Test
    public void newUriCancelsAndIgnoresStaleResult() {
        Loader loader = new Loader();
        RemoteDrawable drawable = attached(loader, "http://img.example/a.png");

        drawable.setUri("http://img.example/b.png");
        assertEquals(1, loader.cancelled.size());
        assertSame(drawable.getTag(), loader.cancelled.get(0));
        loader.deliver(0, Color.RED);
        assertFalse(drawable.isLoaded());

        loader.deliver(1, Color.BLUE);
        assertEquals(Color.BLUE, centre(drawable));
    }

    @Test
    public void cacheHitShowsWithoutRequest() {
        Loader loader = new Loader();
        loader.cached = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        loader.cached.eraseColor(Color.GREEN);
        RemoteDrawable drawable = attached(loader, "http://img.example/a.png");

        assertTrue(loader.requests.isEmpty());
        assertTrue(drawable.isLoaded());
        assertEquals(Color.GREEN, centre(drawable));
    }
}
