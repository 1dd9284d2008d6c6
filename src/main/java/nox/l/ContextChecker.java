package nox.l;

import android.app.Activity;
import android.content.Context;

/**
 * Tells whether a Context can still be used: not collected, and not an Activity that is finishing
 * or destroyed.
 */
public class ContextChecker {

    public static boolean isUsable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
