package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageOpUtil {

    /**
     * Opens the system installer on an APK file; from Android 7 on a file is handed out through
     * the app's FileProvider (the download dirs), as a file:// URI may no longer leave the app.
     */
    public static boolean installAPK(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return ContextHelper.startActivity(context, intent, true);
    }
}
