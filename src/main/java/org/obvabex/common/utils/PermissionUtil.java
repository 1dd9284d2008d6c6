package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {

    /**
     * PERMISSION_GRANTED or PERMISSION_DENIED for this process; a failing check counts as denied.
     */
    public static int checkSelfPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Exception e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }
}
