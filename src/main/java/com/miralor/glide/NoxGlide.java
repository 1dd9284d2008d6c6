package com.miralor.glide;

import android.content.Context;
import android.widget.ImageView;

import com.miralor.NoxImageLoader;

/**
 * Glide-backed image loader, picked by NoxInitConfig when Glide is on the class path.
 */
public class NoxGlide extends NoxImageLoader {

    private static final NoxGlide instance = new NoxGlide();

    public static NoxImageLoader getInstance() {
        return instance;
    }

    @Override
    public void load(Context context, String imageUrl, ImageLoadCallback callback) {
        ImageHelper.load(context, imageUrl, callback);
    }

    @Override
    public void load(Context context, String imageUrl, ImageLoadCallback callback, int reqWidth, int reqHeight) {
        ImageHelper.load(context, imageUrl, callback, reqWidth, reqHeight);
    }

    @Override
    public void load(Context context, String imageUrl) {
        ImageHelper.load(context, imageUrl);
    }

    @Override
    public void load(Context context, String imageUrl, int reqWidth, int reqHeight) {
        ImageHelper.load(context, imageUrl, null, reqWidth, reqHeight);
    }

    @Override
    public void loadTo(Context context, String imageUrl, ImageView imageView) {
        ImageHelper.displayImage(context, imageUrl, imageView);
    }

    @Override
    public void loadTo(Context context, String imageUrl, ImageView imageView, int reqWidth, int reqHeight) {
        ImageHelper.displayImage(context, imageUrl, imageView);
    }

    @Override
    public void clear(Context context) {
        ImageHelper.clearCache(context);
    }
}
