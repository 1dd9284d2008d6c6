package org.uma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

public class UMaContextUtils {

	/**
	 * A view's context is stable unless the activity it belongs to is finishing or destroyed.
	 */
	public static boolean isContextStable(View view) {
		Context context = view.getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
				return false;
			}
		}
		return true;
	}
}
