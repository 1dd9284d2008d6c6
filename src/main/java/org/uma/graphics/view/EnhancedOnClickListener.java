/*
 * A click listener that drops clicks arriving less than minClickInterval milliseconds (500 by
 * default) after the last accepted one, and passes the rest to onDefensiveClick.
 */
package org.uma.graphics.view;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("LongLogTag")
public abstract class EnhancedOnClickListener implements View.OnClickListener {
    private final long minClickInterval;
    private long lastClickTime;
    
    public EnhancedOnClickListener(long minClickInterval) {
        this.minClickInterval = minClickInterval;
    }
    
    public EnhancedOnClickListener() {
        this(500);
    }

    @Override
    public void onClick(View v) {
        final long nowTime = System.currentTimeMillis();
        // 1.更新过快导致差值小于0
        // 2.避免短期内多个相同任务导致闪烁，间隔不能太短
        if (nowTime > lastClickTime 
                && (nowTime - lastClickTime) < minClickInterval) {
            // undo
        } else {
            lastClickTime = nowTime;
            onDefensiveClick(v);
        }
    }

    /*
     * @param v The view that was clicked.
     */
    public abstract void onDefensiveClick(View v);
}
