package com.miralor;

import android.content.Context;

import java.lang.ref.WeakReference;

import nox.l.ContextChecker;

public abstract class ContextSafeAction<T> implements INoxAction<T> {

    private final WeakReference<Context> contextRef;

    protected ContextSafeAction(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Runs onCall only while the weakly held Context still passes ContextChecker.isUsable. A false
     * return means the Context was collected or rejected, and nothing ran.
     */
    @Override
    public final boolean call(T msg) {
        Context context = contextRef.get();
        if (ContextChecker.isUsable(context)) {
            onCall(context, msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前的弱引用的 Context 能不能用
     *
     * @return true 可用
     */
    public boolean canCallSafely() {
        return ContextChecker.isUsable(contextRef.get());
    }

    /**
     * 允许自定义 Context, 传入的 Context 可能不是构造时弱引用的 Activity
     * @param context
     * @param msg
     */
    public void tryWithOtherContext(Context context, T msg) {
        // Uses the given Context instead of the weak reference. If ContextChecker.isUsable rejects
        // it, the call is silently dropped and nothing is returned to say so.
        if (ContextChecker.isUsable(context)) {
            onCall(context, msg);
        }
    }

    protected abstract void onCall(Context context, T msg);
}
