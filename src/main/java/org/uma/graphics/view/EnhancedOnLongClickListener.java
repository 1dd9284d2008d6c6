/*
 * A long-click listener that handles only views whose context passes
 * UMaContextUtils.isContextStable. It drops long presses arriving less than minClickInterval
 * milliseconds (500 by default) after the last accepted one, and passes the rest to
 * onDefensiveLongClick.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

import org.uma.utils.UMaContextUtils;

@SuppressLint("LongLogTag")
public abstract class EnhancedOnLongClickListener implements View.OnLongClickListener {
    private final long minClickInterval;
    private long lastClickTime;
    
    public EnhancedOnLongClickListener(long minClickInterval) {
        this.minClickInterval = minClickInterval;
    }
    
    public EnhancedOnLongClickListener() {
        this(500);
    }

    @Override
    public boolean onLongClick(View v) {
        // Starts as true, so long presses that are dropped for an unstable context or for the
        // interval are still reported as consumed; only accepted ones return the subclass result.
        boolean consumed = true;
        if (UMaContextUtils.isContextStable(v)) {
            final long nowTime = System.currentTimeMillis();
            // 1.更新过快导致差值小于0
            // 2.避免短期内多个相同任务导致闪烁，间隔不能太短
            if (nowTime > lastClickTime 
                    && (nowTime - lastClickTime) < minClickInterval) {
                // undo
            } else {
                lastClickTime = nowTime;
                consumed = onDefensiveLongClick(v);
            }
        }
        return consumed;
    }

    /*
     * @param v The view that was clicked.
     */
    public abstract boolean onDefensiveLongClick(View v);
}
