/*
 * Static helpers for views and windows. They snapshot a view through its drawing cache into a
 * bitmap from BitmapPool, build a string key from a window's token and type, hit-test nested view
 * groups, and check vertical scrollability down a view tree. They also set a text shadow, guess
 * from the screen height whether a navigation bar may exist, and switch a hardware layer on or
 * off. The hit-test fills one static Rect on every call, so calls from more than one thread at
 * once would overwrite each other's bounds.
 */
package org.uma.graphics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.uma.cache.BitmapPool;
import org.uma.utils.UMaCommonUtils;

public final class ViewUtils {
	// 避免重复创建hitRect
	private static final Rect hitRect = new Rect(); 
	
	/**
	 * Temporarily turns caching on, sets a transparent cache background and full alpha, then
	 * builds the cache and passes it to BitmapPool.obtain. All three settings are restored
	 * afterwards; the result is null when getDrawingCache gives null.
	 */
	public static Bitmap createViewSnapshot(View sourceView) {
	    Bitmap dstBitmap = null;
	    // Dropping focus and pressed state keeps those drawable states out of the snapshot.
	    sourceView.clearFocus();
	    sourceView.setPressed(false);

	    boolean willNotCache = sourceView.willNotCacheDrawing();
	    sourceView.setWillNotCacheDrawing(false);

	    // Reset the drawing cache background color to fully transparent
	    // for the duration of this operation
	    int color = sourceView.getDrawingCacheBackgroundColor();
	    sourceView.setDrawingCacheBackgroundColor(0);

	    // 强制设置不透明度
	    float alpha = sourceView.getAlpha();
	    sourceView.setAlpha(1f);

	    // A cache built earlier over a non-zero background would not match the transparent one set
	    // above, so it is thrown away before rebuilding.
	    if (color != 0) {
	        sourceView.destroyDrawingCache();
	    }
	    sourceView.buildDrawingCache();
	    Bitmap cacheBitmap = sourceView.getDrawingCache();
	    if (cacheBitmap != null) {
	        dstBitmap = BitmapPool.obtain(cacheBitmap);  
	        
	        // The cache is dropped once the pool has produced its bitmap, so the view does not
	        // keep holding the cache memory.
	        sourceView.destroyDrawingCache();
	    }
	    // Restore the view, also when it gave no cache
	    sourceView.setAlpha(alpha);
	    sourceView.setWillNotCacheDrawing(willNotCache);
	    sourceView.setDrawingCacheBackgroundColor(color);
	    return dstBitmap;
	}
	
    /**
     * Returns "" when the window, its attributes or its token is null; otherwise the result looks
     * like "<token>:t:<type>", for example "...:t:2".
     */
    public static String getWindowTokenString(Window window) {
        StringBuilder sb = new StringBuilder();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null && params.token != null) {
                sb.append(params.token.toString())
                  .append(":t:")
                  .append(params.type);
            }
        }
        return sb.toString();
    }
    
    /**
     * 获取被Touch到的子控件
     * <p>暂不考虑处理alpha==0的控件
     * @param rootView 需要嵌套层级非过深，否则导致递归层次过深
     * @return 触摸坐标命中的子view
     */
    public static View findTouchingChildView(final ViewGroup rootView, int x, int y, Class<? extends View> viewType) {
        // Children are scanned last to first, so the child drawn on top wins. A hit ViewGroup that
        // is not of viewType is searched recursively and its result is returned at once, without
        // trying siblings below it. When no child is hit, the group itself is returned. For
        // example, the point (50, 30) over a child at left 20, top 10 becomes (30, 20) inside that
        // child.
        int count = rootView.getChildCount();
        for (int n = count - 1; n >= 0; n--) {
            View child = rootView.getChildAt(n);
            child.getHitRect(hitRect); // 包含内边距
            if (!hitRect.contains(x, y)) {
                continue;
            }
            // A null viewType means every hit ViewGroup is searched further.
            if ((child instanceof ViewGroup) 
                    && (viewType == null || !viewType.isInstance(child))) {
                // The point is moved into the child's space for the next level.
                final int childX = child.getLeft();
                final int childY = child.getTop();
                return findTouchingChildView((ViewGroup) child,
                        x - childX, y - childY, viewType);
            }
            return child; // 优先考虑小View
        }
        return rootView;
    }
    
    /**
     * 视图是否可以进行滚动，可以递归查询
     * @param direction -1,1
     */
    public static boolean canViewScrollVerticallyRecursive(View view, int direction) {
    	// With Android's convention, a negative direction asks about scrolling up and a positive
    	// one about scrolling down. Returns true as soon as the view or any descendant can scroll
    	// that way; a null view gives false.
    	boolean ret = false;
    	if (view != null) {
    		if(view.canScrollVertically(direction)) {
    			ret = true;
    		} else if (view instanceof ViewGroup) {
    			ViewGroup group = (ViewGroup) view;
    			
    			int childCount = group.getChildCount();
                for (int i = childCount - 1; i > -1; i--) {
                    final View child = group.getChildAt(i);
                    if (child != null) {
                    	ret = canViewScrollVerticallyRecursive(child, direction);
                    	if(ret) break;
                    }
                }
    		}
    	}
    	return ret;
    }
    
    /**
     * 子控件中是否有scrollable控件
     */
    public static boolean canScrollVerticallyRecursive(View view) {
    	// Same walk as canViewScrollVerticallyRecursive, but a view counts when it can scroll in
    	// either vertical direction.
    	boolean ret = false;
    	if (view != null) {
    		if(view.canScrollVertically(1) || view.canScrollVertically(-1)) {
    			ret = true;
    		} else if (view instanceof ViewGroup) {
    			ViewGroup group = (ViewGroup) view;
    			
    			int childCount = group.getChildCount();
                for (int i = childCount - 1; i > -1; i--) {
                    final View child = group.getChildAt(i);
                    if (child != null) {
                    	ret = canScrollVerticallyRecursive(child);
                    	if(ret) break;
                    }
                }
    		}
    	}
    	return ret;
    }
    
    /**
     * 设置TextView颜色
     */
    public static void setTextViewColors(TextView tvText, @ColorInt int mainColor, @ColorInt int shadowColor) {
        final Context context = tvText.getContext();
        // The shadow uses the px values dip2px gives for 1 (blur radius) and 2 (downward offset),
        // with no horizontal offset.
        final int RADIUS = UMaCommonUtils.dip2px(context, 1f);
        final int DY = UMaCommonUtils.dip2px(context, 2f);

        TextPaint tp = tvText.getPaint();
        tp.setShadowLayer(RADIUS, 0, DY, shadowColor);
        tvText.setTextColor(mainColor);
    }
    
    /**
     * 导航栏可能存在
     */
    public static boolean isNavigationBarMaybeExists(Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Heights divisible by 10, or exactly 854 or 848, are taken as having no navigation bar:
        // 1920 gives false, 1794 gives true.
        return (screenHeight % 10 != 0
            && screenHeight != 854 && screenHeight != 848);
    }
    
    /**
     * 设置View Layer
     * @param enable true - LAYER_TYPE_HARDWARE，false - LAYER_TYPE_NONE
     */
    public static void setHardwareLayerEnabled(View view, boolean enable) {
        // Enabling is skipped when the layer is already hardware; disabling always calls
        // setLayerType with LAYER_TYPE_NONE.
        if (view == null || (enable && view.getLayerType() == View.LAYER_TYPE_HARDWARE)) {
            return;
        }

        view.setLayerType(enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }
}
