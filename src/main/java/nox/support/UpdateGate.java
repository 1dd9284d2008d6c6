/*
 * Gives fixed answers: no package is ever blocked, and every request may proceed, whatever the
 * arguments.
 */
package nox.support;

import android.content.Context;

public class UpdateGate {

    public interface Listener {

    }

    public static boolean isBlocked(String pkg) {
        return false;
    }

    public static boolean shouldProceed(Context context, String pkg, String perm, Listener l) {
        return true;
    }
}
