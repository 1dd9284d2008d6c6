/*
 * Loads images by URL on a background executor, using three layers: an in-memory LRU of bitmaps
 * keyed by URL, a file under the app's external files dir named by the URL's MD5, and a download
 * into that file when it is missing or empty. Every public load or loadTo call funnels into
 * loadAsync and then loadNow. The file step hands off to BitmapDownloadHandler, which decodes with
 * optional subsampling, calls the callback and posts the bitmap to any ImageView on the main
 * thread. clear deletes two external cache directories.
 */
package nox.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import bolts.Task;

import com.miralor.NoxImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.obvabex.common.utils.ConvertUtil;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.StringCodeUtils;
import org.welmero.download.SimpleFileDownloader;

@SuppressLint("LongLogTag")
public class CachedImageLoader extends NoxImageLoader {

    /**
     * Static, so one memory cache is shared by every loader instance.
     */
    private static BitmapCache cache = new BitmapCache();

    /**
     * Returns null when getExternalFilesDir does, for example when shared storage is unavailable;
     * loadNow then does nothing at all and never calls the callback.
     */
    private static File getCacheFile(Context context, final String imageUrl) {
        File cacheFile = null;
        File externalFilesDir = context.getExternalFilesDir("nox");
        if (externalFilesDir != null) {
            if (!externalFilesDir.exists()) externalFilesDir.mkdir();
            cacheFile = new File(externalFilesDir, ConvertUtil.getMD5(imageUrl));
        }
        return cacheFile;
    }

    @Override
    public void load(final Context context, final String imageUrl, final ImageLoadCallback callback) {
        loadAsync(context, imageUrl, callback, null, -1, -1);
    }

    @Override
    public void load(final Context context, final String imageUrl, final ImageLoadCallback callback, final int reqWidth, final int reqHeight) {
        loadAsync(context, imageUrl, callback, null,reqWidth, reqHeight);
    }

    /**
     * Sizes of -1 request a full-size decode; see decodeBitmap for how the sizes are interpreted.
     */
    private void loadAsync(final Context context, final String imageUrl, final ImageLoadCallback callback, final ImageView imageView, final int reqWidth, final int reqHeight) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                loadNow(context, imageUrl, callback, imageView, reqWidth, reqHeight);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }


    /**
     * A memory hit short-circuits only when there is an ImageView, and in that case no callback is
     * called. Callback-only loads always read or download the file, even when the URL is already
     * cached in memory.
     */
    private void loadNow(final Context context, final String imageUrl, ImageLoadCallback callback,final ImageView imageView, final int reqWidth, final int reqHeight) {
        final Bitmap cached = cache.get(imageUrl);
        if (cached != null && imageView != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(cached);
                }
            });
        } else {
            if (callback != null) {
                // The wrapper puts every successfully decoded bitmap into the memory cache before
                // the caller sees it. Loads without a callback, such as every loadTo call, never
                // fill the memory cache.
                final ImageLoadCallback delegate = callback;
                callback = new ImageLoadCallback() {
                    @Override
                    public void onImageLoadComplete(Bitmap bitmap) {
                        cache.put(imageUrl, bitmap);
                        delegate.onImageLoadComplete(bitmap);
                    }

                    @Override
                    public void onImageFailed(String reason) {
                        delegate.onImageFailed(reason);
                    }
                };
            }
            File cacheFile = getCacheFile(context, imageUrl);
            if (cacheFile != null) {
                BitmapDownloadHandler downloadHandler = new BitmapDownloadHandler(callback, imageView,reqWidth, reqHeight);
                // A zero-length file counts as absent, so an empty leftover file triggers a new
                // download.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    // got cached
                    downloadHandler.finish(imageUrl, cacheFile);
                } else {
                    // download
                    SimpleFileDownloader.download(context, imageUrl, cacheFile, downloadHandler);
                }
            }
        }
    }

    /**
     * Decodes the downloaded or cached file and delivers it. The callback is held until finish; the
     * view is held weakly, and if it has been collected by finish, its update is skipped.
     */
    private static class BitmapDownloadHandler implements SimpleFileDownloader.FileDownloadHandler {

        private final ImageLoadCallback callback;
        private final WeakReference<ImageView> viewRef;
        /**
         * Bound to the main looper so that view updates always run on the UI thread.
         */
        private Handler handler;
        private int reqHeight;
        private int reqWidth;

        BitmapDownloadHandler(ImageLoadCallback callback,ImageView imageView) {
            this.callback = callback;
            viewRef = new WeakReference<>(imageView);
            handler = new Handler(Looper.getMainLooper());
        }
        BitmapDownloadHandler(ImageLoadCallback callback,ImageView imageView, int reqWidth, int reqHeight) {
            this(callback,imageView);
            this.reqWidth=reqWidth;
            this.reqHeight=reqHeight;
        }

        @Override
        public int getExpectedSize() {
            return 0;
        }

        @Override
        public boolean verifyDownloading(String file, File tmpFile) {
            return true;
        }

        @Override
        public void finish(String url, File file) {
            final ImageView imageView = viewRef.get();
            // The larger of the two requested sides is the target size for subsampling.
            final Bitmap bitmap = decodeBitmap(file, reqWidth> reqHeight?reqWidth: reqHeight);
            if (bitmap == null) {
                // On a decode failure, the callback gets the file path as the reason and the view
                // is left unchanged.
                if (callback != null) callback.onImageFailed("decode " + file.getAbsolutePath());
            } else {
                // Only the view update is posted to the main thread; the callback runs on
                // whichever thread called finish.
                if (callback != null) callback.onImageLoadComplete(bitmap);

                if (imageView != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }


        /**
         * If either side is WRAP_CONTENT or MATCH_PARENT, or -1 from the no-size overloads, the
         * whole file is decoded at full size. A view measured before layout reports 0 by 0, which
         * passes the size check, but sampleOptions then keeps inSampleSize at 1.
         */
        private Bitmap decodeBitmap(File file, int reqsize) {
            Bitmap bitmap = null;
            int width = reqWidth;
            int height = reqHeight;
            if (width == LayoutParams.WRAP_CONTENT || width == LayoutParams.MATCH_PARENT ||
                    height == LayoutParams.WRAP_CONTENT || height == LayoutParams.MATCH_PARENT) {
                width = -1;
                height = -1;
            }
            if (width > -1 && height > -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight, without allocating pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                // 计算inSampleSize值
                options = sampleOptions(options, reqsize);
                // The second pass uses the fresh options from sampleOptions, so inJustDecodeBounds
                // is off and the pixels are actually decoded.
                bitmap =  BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } else {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            return bitmap;
        }


        /**
         * The sample size is a power of two, and both sides stay at least reqSize. Example: a
         * 1000x600 image with reqSize 200 halves once to 500x300, giving sample 2. It then stops,
         * because 300/2 = 150 is below 200. A reqSize of 0 or less keeps the sample at 1.
         */
        private static BitmapFactory.Options sampleOptions(BitmapFactory.Options options, int reqSize) {
            // Raw height and width of image
            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;

            // Halve while both sides stay at least the requested size
            while (reqSize > 0 && width / 2 >= reqSize && height / 2 >= reqSize) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // Subsample
            options2.inSampleSize = inSampleSize;
            return options2;
        }


    }

    @Override
    public void load(Context context, String imageUrl) {
        loadAsync(context,imageUrl,null,null,-1,-1);
    }

    @Override
    public void load(Context context, String imageUrl, int reqWidth, int reqHeight) {
        loadAsync(context,imageUrl,null,null,reqWidth,reqHeight);
    }

    @Override
    public void loadTo(Context context, String imageUrl, ImageView imageView) {
        // A null view gives -1 sizes, so the image is decoded at full size with no view to update.
        int width =-1;
        int height =-1;
        if (imageView!=null){
            width = imageView.getWidth();
            height =  imageView.getHeight();
        }
        loadAsync(context,imageUrl,null,imageView,width,height);

    }

    @Override
    public void loadTo(Context context, String imageUrl, ImageView imageView, int reqWidth, int reqHeight) {
        loadAsync(context,imageUrl,null,imageView,reqWidth,reqHeight);
    }

    /**
     * Deletes both external cache directories, the second being the one getCacheFile writes to. An
     * IOException from either delete is swallowed, and the memory cache is not cleared.
     */
    @Override
    public void clear(Context context) {
        File file = context.getExternalFilesDir(StringCodeUtils.decodeString(new byte[]{22, -26, -26, 22}));
        if (file != null && file.exists()) {
            try {
                FileUtil.deleteDirectory(file);
            } catch (IOException e) {
            }
        }

        file = context.getExternalFilesDir("nox");
        if (file != null && file.exists()) {
            try {
                FileUtil.deleteDirectory(file);
            } catch (IOException e) {
            }
        }
    }

    /**
     * LruCache's default sizeOf counts each entry as 1, so the limit of 20 means 20 bitmaps
     * whatever their byte size.
     */
    private static class BitmapCache extends LruCache<String, Bitmap> {

        public BitmapCache() {
            super(20);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
