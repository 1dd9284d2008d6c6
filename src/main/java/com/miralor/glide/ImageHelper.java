/*
 * Static helpers over Glide for update images: showing a URL in an ImageView, preloading a URL or
 * loading it as a bitmap with callbacks, and clearing Glide's memory and disk caches. The shorter
 * load overloads all funnel into the five-argument form, passing a null callback or -1 sizes to
 * mean no callback and no size override.
 */
package com.miralor.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import bolts.Task;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miralor.NoxImageLoader;

import java.util.concurrent.Callable;

class ImageHelper {

    private static final String TAG ="nox.ImageHelper";
    private static final boolean DEBUG = false;

    /**
     * The view is set and made visible only once the drawable is ready, so a failed load leaves
     * the view as it was; DiskCacheStrategy.ALL caches both the source and the transformed image.
     */
    public static void displayImage(Context ctx, String url, final ImageView imageView) {

        Glide.with(ctx)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(drawable);
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public static void load(Context ctx, String imageUrl) {
        load(ctx, imageUrl, null);
    }

    public static void load(Context ctx,  String imageUrl, final NoxImageLoader.ImageLoadCallback callback) {
        load(ctx, imageUrl, callback, -1, -1);
    }

    /**
     * With no callback, the URL is only preloaded into Glide's caches; with one, it loads as a
     * Bitmap and reports either the bitmap or an error message. Both sizes must be above -1 to
     * override, so (-1, 200) loads at natural size while (200, 100) is resized.
     */
    public static void load(Context ctx,  String imageUrl, final NoxImageLoader.ImageLoadCallback callback, int iW, int iH) {

        DrawableTypeRequest<String> typeRequest = Glide.with(ctx).load(imageUrl);
        if (callback == null) {
            typeRequest.preload();

        } else {

            BitmapTypeRequest<String> bitmapTypeRequest = typeRequest.asBitmap();

            if (iW > -1 && iH > -1) {
                bitmapTypeRequest.override(iW, iH);
            }

            bitmapTypeRequest.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.onImageLoadComplete(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    // A null exception reports 'unknown error'; a non-null exception without a
                    // message passes null to onImageFailed.
                    String error = "unknown error";
                    if (e != null) {
                        error = e.getMessage();
                    }
                    callback.onImageFailed(error);
                }
            });
        }
    }

    /**
     * The memory and disk clears run independently of each other, and any exception from either is
     * swallowed.
     */
    public static void clearCache(final Context ctx) {


        //must be on ui thread, according to the doc
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(ctx).clearMemory();
                } catch (Exception e) {
                    //ignore
                }
            }
        });

        // Glide's clearDiskCache must run off the main thread, hence the background task here.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    Glide.get(ctx).clearDiskCache();
                } catch (Exception e) {
                    //ignore
                }
                return null;
            }
        });
    }
}
