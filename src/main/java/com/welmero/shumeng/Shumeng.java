/*
 * Keeps this ShumengDelegate subclass through code shrinking and forwards setData and go unchanged
 * to the static ShuMUtils methods. Because the constructor is private, only this class or
 * reflection can create an instance.
 */
package com.welmero.shumeng;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;

import org.pelrivel.ShumengDelegate;
import org.shumeng.ShuMUtils;

@Keep
public class Shumeng extends ShumengDelegate {

    private static final String TAG = "anti.shumeng";
    private static final boolean DEBUG = false;

    private Shumeng() {
    }

    /**
     * A thread with no Looper gets null from myLooper and so counts as not main.
     */
    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void setData(String key, String value) {
        ShuMUtils.setData(key, value);
    }

    @Override
    public void go(Context context, String channel, String debugTag) {
        ShuMUtils.go(context, channel, debugTag);
    }
}
