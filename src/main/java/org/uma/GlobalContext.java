package org.uma;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none at hand. init is called once at start.
 */
public class GlobalContext {

	private static Context sContext;

	public static void init(Application application) {
		sContext = application;
	}

	public static Context getContext() {
		return sContext;
	}
}
