/*
 * A drawable that shows a default drawable until the bitmap for uri is fetched through a weakly
 * held IResourceLoader. The bitmap is then drawn through a BitmapShader inside the rounded bounds,
 * fading in over transitionDuration. A load starts only from IDLE, and only once the drawable is
 * visible, has a callback and has had its bounds changed, unless ignoreAttach is set. Hiding it
 * cancels the load and drops the bitmap unless ignoreVisibilityChange is set. Results pass from
 * BitmapDataAdapter to setBitmapResult and updateShader; requestId tags let results from replaced
 * requests be ignored.
 */
package org.uma.graphics.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import org.uma.cache.IImageLoader;
import org.uma.graphics.drawable.AbsRoundedDrawable;
import org.uma.marker.IResourceLoader;
import org.uma.network.ILoadDataListener;
import org.uma.network.LoadDataListener;
import org.uma.utils.UMaFlagUtils;
import org.uma.volley.IImageProcessor;

public class RemoteDrawable extends AbsRoundedDrawable {
    /**
     * Retention annotation for loading state.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingStates {
        // 空闲
        int IDLE = 0;
        // 加载中
        int LOADING = 1;
        // 加载完成
        int LOADED = 2;
        // 加载失败
        int FAIL = 3;
    }
    
    /**
     * The data adapter for image loading.
     */
    private static class BitmapDataAdapter extends LoadDataListener<Bitmap> { 
        /**
         * A snapshot of the drawable's requestId taken when the request was issued; results are
         * applied only while the two still match.
         */
        private final int requestTag;
        /**
         * Held weakly so a pending request does not keep the drawable alive.
         */
        private final WeakReference<RemoteDrawable> drawableRef;
        
        public BitmapDataAdapter(RemoteDrawable drawable, int requestTag) {
            this.requestTag = requestTag;
            this.drawableRef = new WeakReference<>(drawable);
        }
        
        @Override
        public void onResponse(int event, String dataEncoding, Bitmap data) {
            final RemoteDrawable drawable = drawableRef.get();
            if (drawable != null && drawable.requestId == requestTag) {
                drawable.setBitmapResult(event, data);
            }
        }
        
        @Override
        public void onPostResponse(int event, Object extraData) {
            super.onPostResponse(event, extraData);
            final RemoteDrawable drawable = drawableRef.get();
            if (drawable != null && drawable.requestId == requestTag) {
                ILoadDataListener<Bitmap> callback = null;
                if (drawable.bitmapCallback != null) {
                    callback = drawable.bitmapCallback.get();
                }
                if (callback != null) {
                    callback.onPostResponse(event, extraData);
                }
            }
        }
    }
    
    private long transitionDuration;
    private boolean transitionEnabled;
    /**
     * When true, hiding neither cancels nor releases, and loading may start while invisible.
     */
    private boolean ignoreVisibilityChange;
    // 未必View可见时才加载
    private boolean ignoreAttach;
    
    /**
     * Paint used to draw on a Canvas
     */
    private Paint paint;
    
    /**
     * Start time for the transition fade
     */
    private long fadeStartTime;
    
    private Drawable defaultDrawable;
    private ColorFilter colorFilter;
    
    // 可以为空，延迟加载
    private Bitmap bitmap;
    private Shader shader;
    // 可以为空，延迟加载
    private WeakReference<IImageLoader> cacheManager;
    private WeakReference<IResourceLoader> loader;
    private IImageProcessor imageProcessor;
    private WeakReference<ILoadDataListener<Bitmap>> bitmapCallback;
    
    /**
     * Incremented for each request sent and for each cancel, so adapters carrying an older tag
     * drop their results.
     */
    private int requestId;
    private String name;
    // uri为空会启动卸载流程
    private String uri;
    // State
    @LoadingStates
    private int loadState;
    /**
     * Sent with every load and used for loader.cancel(tag); the default is a fresh Object, which
     * is unique to this instance.
     */
    private Object tag;
    private Matrix matrix;
    private ImageView.ScaleType scaleType;
    
    /**
     * RemoteDrawable constructor
     *
     * @param bitmap The bitmap to represent this drawable
     */
    public RemoteDrawable(final Bitmap bitmap) {
        // setBitmapResult with IDLE stores the bitmap, marks it LOADED and allows a fade. Setting
        // IDLE right after means a later uri can still trigger a load.
        this();
        setBitmapResult(LoadingStates.IDLE, bitmap);
        setLoadState(LoadingStates.IDLE);
    }
    
    public RemoteDrawable() {
        this((Drawable) null);
    }
    
    public RemoteDrawable(Drawable defaultDrawable) {
        // Defaults: a 281 ms fade that is enabled, center-crop scaling, and no default drawable in
        // the no-argument form.
        transitionDuration = 281L;
        transitionEnabled = true;
        matrix = new Matrix();
        tag = new Object();
        loadState = LoadingStates.IDLE;
        
        scaleType = ImageView.ScaleType.CENTER_CROP;
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * Sets the corner radius.
     * <p>Rebuilds the shader and passes the radius on to the default drawable
     * @return current instance
     */
    @Override
    public AbsRoundedDrawable setCornerRadius(int cornerRadius, int edgePolicy) {
        super.setCornerRadius(cornerRadius, edgePolicy);
        
        // Flag 1 forces a new shader, which also restarts the fade if the drawable is visible.
        updateShader(1);
        if (defaultDrawable instanceof AbsRoundedDrawable) {
            ((AbsRoundedDrawable) defaultDrawable).setCornerRadius(cornerRadius, edgePolicy);
        }
        return this;
    }
    
    public void setTransitionDuration(long duration) {
        this.transitionDuration = duration;
    }
    
    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }
    
    public void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    public boolean isIgnoreVisibilityChange() {
        return ignoreVisibilityChange;
    }

    public void setIgnoreVisibilityChange(boolean ignoreVisibilityChange) {
        this.ignoreVisibilityChange = ignoreVisibilityChange;
    }

    public void setIgnoreAttach(boolean ignoreAttach) {
        this.ignoreAttach = ignoreAttach;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setLoader(IResourceLoader loader) {
        this.loader = new WeakReference<>(loader);
    }
    
    public String getUri() {
        return uri;
    }
    
    public void setUri(String uri) {
        // A repeated non-null uri is ignored; null always goes through and unloads.
        if (uri != null && uri.equals(this.uri)) {
            return;
        }

        // Order matters: cancelling bumps requestId so a late result for the old uri is ignored,
        // release brings the default back, and only then can the new uri load.
        this.uri = uri;
        // 取消当前任务
        cancelLoad();
        setLoadState(LoadingStates.IDLE);
        // 清除位图，重新显示默认图
        release();
        
        loadIfVisible();
    }
    
    public void setDefaultDrawable(Drawable drawable) {
        // Null is ignored, so the default drawable cannot be cleared through this setter.
        if (drawable != null) { // No need to clear it
            this.defaultDrawable = drawable;
            
            updateDefaultBounds(getBounds());
            applyColorFilter();
            invalidateSelf();
        }
    }
    
    public Object getTag() {
        return tag;
    }
    
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void release() {
        // Leaves loadState unchanged; callers reset it themselves.
        bitmap = null;
        if (paint != null) {
            paint.setShader(null);
        }
        shader = null;
        
        invalidateSelf();
    }
    
    private void loadIfVisible() {
        // && binds tighter than ||, so ignoreAttach alone is enough; otherwise the drawable must
        // be visible, have a callback and have had its bounds changed.
        if (LoadingStates.IDLE == loadState && (ignoreAttach
                    || isVisible() && getCallback() != null && mBoundChangedBefore)) {
            loadBitmap();
        }
    }

    private void setLoadState(@LoadingStates int state) {
        this.loadState = state;
    }

    private void loadBitmap() {
        final IResourceLoader loader = this.loader == null ? null : this.loader.get();
        // A cache hit goes through setBitmapResult as LOADING, which suppresses the fade. A miss
        // sets LOADING and sends an async request tagged with the incremented requestId.
        if (loader != null && !TextUtils.isEmpty(uri) && LoadingStates.IDLE == loadState) {
            final Rect bounds = getBounds();
            final IImageLoader cache = cacheManager == null ? null : cacheManager.get();
            
            final Bitmap bitmap = loader.getCached(cache, uri, 
                    bounds.width(), bounds.height(), 0);
            if (bitmap != null) {
                setBitmapResult(LoadingStates.LOADING, bitmap);
            } else {
                setLoadState(LoadingStates.LOADING);
                loader.load(cache, uri, new BitmapDataAdapter(this, ++requestId),  
                        imageProcessor, bounds.width(), bounds.height(), tag, 0);
            }
        }
    }
    
    private void cancelLoad() {
        final IResourceLoader loader = this.loader == null ? null : this.loader.get();
        // Only a LOADING state cancels the request and bumps requestId so the in-flight result is
        // ignored; every path ends in IDLE.
        if (LoadingStates.LOADING == loadState && loader != null) {
            loadState = LoadingStates.IDLE;
            requestId++; // 忽略当前请求结果
            resetFade();
            loader.cancel(tag);
            
            invalidateSelf();
        }
        loadState = LoadingStates.IDLE;
    }
    
    private void resetFade() {
        fadeStartTime = 0;
        // Puts the paint back to full opacity so an interrupted fade does not leave the bitmap
        // half transparent.
        if (paint != null && paint.getAlpha() != 0xFF) {
            paint.setAlpha(0xFF);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint != null && shader != null) {
            // If we're running a fade, then we need to draw the default behind the actual bitmap with some alpha
            if (fadeStartTime > 0) {
                // With a 281 ms duration and 140 ms elapsed, normalized is about 0.498 and alpha
                // is 127, with the default drawn underneath. Values outside 0..1, such as after a
                // clock change or past the end, are clamped to 1.
                float normalized = (float) (System.currentTimeMillis() - fadeStartTime) / transitionDuration;
                if (normalized < 0f || normalized > 1f) {
                    normalized = 1f;
                }
            
                paint.setAlpha((int) (255f * normalized));
            
                // We only want to draw the default underneath if there's something to actually see it (ie, some transparency)
                if (normalized >= 1f) {
                    fadeStartTime = 0;
                } else {
                    if (defaultDrawable != null) {
                        defaultDrawable.draw(canvas);
                    }
                    // Requests another frame while the fade is running.
                    invalidateSelf();
                }
            }
            
            // draw the bitmap, with corners if need be
            if (mCornerRadius > 0) {
            	canvas.drawRoundRect(mRoundedBounds, mCornerRadius, mCornerRadius, paint);
            } else {
            	canvas.drawRect(mRoundedBounds, paint);
            }
        } else if (defaultDrawable != null) {
            // With no shader ready the default is drawn, and any pending fade start is cleared.
            defaultDrawable.draw(canvas);
            fadeStartTime = 0;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The default drawable's size wins over the bitmap's; 0 when neither exists.
        return defaultDrawable != null ? defaultDrawable.getIntrinsicHeight() : 
            (bitmap != null ? bitmap.getHeight() : 0);
    }

    @Override
    public int getIntrinsicWidth() {
    	return defaultDrawable != null ? defaultDrawable.getIntrinsicWidth() : 
            (bitmap != null ? bitmap.getWidth() : 0);
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        
        updateDefaultBounds(bounds);
        updateShader(0);
        loadIfVisible();
    }
    
    private void updateDefaultBounds(Rect bounds) {
        if (defaultDrawable != null) {
            defaultDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        applyColorFilter();
    }
    
    private void applyColorFilter() {
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }
    
    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        
        this.colorFilter = null;
        applyColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
    
    /**
     * Called with the loading result to set the {@link Bitmap} used as the current drawable
     * for this {@link Drawable}.
     *
     * @param bitmap The {@link Bitmap} to use as the drawable for this instance
     */
    void setBitmapResult(int dataSource, Bitmap bitmap) {
        // IDLE stores the bitmap with flags 1 (fade allowed); LOADING stores it with flags 3 (no
        // fade). Either way the state becomes LOADED and the callback gets event 0. FAIL leaves
        // the state as it was, and any other value sets FAIL.
        switch (dataSource) {
            case LoadingStates.IDLE:
            case LoadingStates.LOADING:   
                this.bitmap = bitmap;
                setLoadState(LoadingStates.LOADED);
               
                updateShader((LoadingStates.LOADING == dataSource ? 2 : 0) | 1);
                
                final ILoadDataListener<Bitmap> callback = 
                        bitmapCallback == null ? null : bitmapCallback.get();
                if (callback != null) {
                    callback.onResponse(0, null, this.bitmap); 
                }
                break;
            case LoadingStates.FAIL:
                break;
            default:
                setLoadState(LoadingStates.FAIL);
                break;
        }
    }
    
    /**
     * Bit 1 rebuilds the shader and may start a fade; bit 2 suppresses that fade. The paint is
     * created on first use and takes the current color filter.
     */
    private void updateShader(int flags) {
        final boolean invalidateBounds = UMaFlagUtils.isFlagEnabled(flags, 1);
        final boolean ignoreTween = UMaFlagUtils.isFlagEnabled(flags, 2);
        
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            applyColorFilter();
        } else {
            paint.setShader(null);
        }
        
        if (bitmap == null) {
            fadeStartTime = 0;
        } else {
            // If shader change while having a default drawable, we transition into the new bitmap over a small time
            if (shader == null || invalidateBounds) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                
                fadeStartTime = transitionEnabled && isVisible() && !ignoreTween ? System.currentTimeMillis() : 0;
            }
            
            if (paint.getShader() != shader) {
                paint.setShader(shader);
            }
            
            final Rect bounds = getBounds();
            
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            
            float ox = bounds.left;
            float oy = bounds.top;
            
            matrix.reset();
            // For 200x100 bounds and a 100x100 bitmap, scaleX is 2, scaleY is 1 and scale is 2.
            // CENTER_CROP then gives ox = left and oy = top - 50, cropping 50 px at the top and
            // bottom. FIT_CENTER is handled the same way. FIT_START centers horizontally and
            // aligns the top. FIT_END centers horizontally and aligns the bottom. Other types
            // stretch using separate scales.
            final float scaleX = (float)bounds.width() / bitmapWidth;
            final float scaleY = (float)bounds.height() / bitmapHeight;

            final float scale = Math.max(scaleX, scaleY);
            // With empty rounded bounds the matrix stays at identity.
            if (!mRoundedBounds.isEmpty()) {
                float matrixScaleX = scale;
                float matrixScaleY = scale;
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    ox = bounds.left + (bounds.width() - bitmapWidth * scale) / 2;
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    ox = bounds.left + (bounds.width() - bitmapWidth * scale) / 2;
                    oy = bounds.top + bounds.height() - bitmapHeight * scale;
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.CENTER_CROP) { 
                    ox = bounds.left + (bounds.width() - bitmapWidth * scale) / 2;
                    oy = bounds.top + (bounds.height() - bitmapHeight * scale) / 2;
                } else {
                    // 拉伸填满
                    matrixScaleX = scaleX;
                    matrixScaleY = scaleY;
                }

                matrix.preScale(matrixScaleX, matrixScaleY); // 最后操作在前！！
                // A bitmap point p lands at p * scale + (ox, oy).
                matrix.postTranslate(ox, oy);
            }
            
            shader.setLocalMatrix(matrix);
            
            invalidateSelf();
        }
    }
    
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Loads when idle, visible (or ignoring visibility) and attached (or ignoring attach).
        // Otherwise, hiding without ignoreVisibilityChange cancels, resets to IDLE and drops even
        // a loaded bitmap, so showing the drawable again loads it anew.
        if (LoadingStates.IDLE == loadState 
                && ((ignoreVisibilityChange || visible)) // 忽略不可见
                && (ignoreAttach || (getCallback() != null && mBoundChangedBefore))) {
            loadBitmap();
        } else if (!visible && !ignoreVisibilityChange) {
            if(LoadingStates.LOADING == loadState) {
                cancelLoad();
            }
            setLoadState(LoadingStates.IDLE);
            release();
        }
        
        // Any running fade jumps to full opacity on a visibility change.
        if (fadeStartTime != 0) { // 防止正在动画“一闪而过”
            resetFade();
        }
        
        return super.setVisible(visible, restart);
    }
    
    public void reload() {
        // cancelLoad always leaves IDLE, so even a LOADED drawable loads again. The old bitmap
        // stays on screen until the new result arrives.
        cancelLoad();
        loadIfVisible();
    }
    
    public void setScaleType(ImageView.ScaleType st) {
        this.scaleType = st;
        // Only the matrix is recomputed; the shader is kept, so no fade starts.
        updateShader(0);
    }

    public void setCacheManager(IImageLoader cacheManager) {
        this.cacheManager = new WeakReference<>(cacheManager);
    }

    public IImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    public void setImageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public void setBitmapCallback(ILoadDataListener<Bitmap> callback) {
        // Held weakly, so the caller must keep the callback referenced for it to be called.
        this.bitmapCallback = new WeakReference<>(callback);
    }
    
    public boolean isLoaded() {
        return LoadingStates.LOADED == loadState;
    }
    
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }
}
