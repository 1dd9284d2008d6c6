/*
 * Runs a Callable on the main thread: directly and synchronously if already there, with its result
 * and exceptions dropped, otherwise queued on bolts' UI executor.
 */
package nox.util;

import android.os.Looper;

import bolts.Task;

import java.util.concurrent.Callable;

public class UiThreads {

	private static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public static void runOnUiThread(final Callable callable) {
		if (isMainThread()) {
			try {
				callable.call();
			} catch (Exception ignored) {

			}
		} else {
			Task.call(callable, Task.UI_THREAD_EXECUTOR);
		}
	}

}
