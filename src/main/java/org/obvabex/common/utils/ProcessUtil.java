package org.obvabex.common.utils;

import android.app.Application;
import android.os.Build;

public class ProcessUtil {

    /**
     * The name of this process, e.g. the package name for the main process or
     * "package:service" for a secondary one.
     */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return LinuxUtils.getCurrentProcessName();
    }
}
