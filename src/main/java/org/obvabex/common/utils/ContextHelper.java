package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * System-service lookup and activity starts that never throw.
 */
public class ContextHelper {

    /**
     * Returns null when the service is unknown or the lookup throws.
     */
    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param newTask adds FLAG_ACTIVITY_NEW_TASK, needed when context is not an activity
     * @return false when no activity takes the intent or the start throws
     */
    public static boolean startActivity(Context context, Intent intent, boolean newTask) {
        try {
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
