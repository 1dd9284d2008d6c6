package com.miralor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads the update images (icon, dialog image, notification image) by URL.
 */
public abstract class NoxImageLoader {

    public interface ImageLoadCallback {

        void onImageLoadComplete(Bitmap bitmap);

        void onImageFailed(String reason);
    }

    public abstract void load(Context context, String imageUrl, ImageLoadCallback callback);

    public abstract void load(Context context, String imageUrl, ImageLoadCallback callback, int reqWidth, int reqHeight);

    public abstract void load(Context context, String imageUrl);

    public abstract void load(Context context, String imageUrl, int reqWidth, int reqHeight);

    public abstract void loadTo(Context context, String imageUrl, ImageView imageView);

    public abstract void loadTo(Context context, String imageUrl, ImageView imageView, int reqWidth, int reqHeight);

    public abstract void clear(Context context);
}
