package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageOpUtil {

    /**
     * Opens the system installer on an APK file.
     */
    public static boolean installAPK(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        return ContextHelper.startActivity(context, intent, true);
    }
}
