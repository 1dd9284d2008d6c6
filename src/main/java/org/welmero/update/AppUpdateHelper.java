package org.welmero.update;

import android.content.Context;

/**
 * Work done when the app comes to the foreground, before the pending APK downloads are checked.
 */
public class AppUpdateHelper {

    /**
     * Fetches the files a check deferred to this moment.
     */
    public static void prepare(Context context) {
        UpdateFileManager.updateDeferredFiles(context);
    }
}
