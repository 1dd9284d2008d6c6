package nox.util;

import android.content.Context;
import android.support.annotation.CallSuper;

import java.lang.ref.WeakReference;

import nox.l.ContextChecker;

/**
 * Runnable that holds its context weakly and runs only when the context passes the check.
 */
public abstract class ContextRunnable implements Runnable {
	private final WeakReference<Context> contextRef;

	public ContextRunnable(Context context) {
		contextRef = new WeakReference<Context>(context);
	}

	@CallSuper
	@Override
	public final void run() {
		// Null if the context has already been collected. It is passed on as is.
		Context context = contextRef.get();

		// onContextReady runs only when this call returns true.
		if (ContextChecker.isUsable(context)) {
			onContextReady(context);
		}

	}

	protected abstract void onContextReady(Context context);
}
