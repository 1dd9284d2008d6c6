package nox.update;

import android.content.Context;

/**
 * Runs an update check and reports the result through the callback.
 */
public interface UpdateChecker {

    void checkUpdate(Context context, String updateId, UpdateCallback callback);

    interface UpdateCallback {
        void onResult(boolean success, int errorCode, Object obj);
    }

    interface CheckerProvider {
        UpdateChecker create();
    }
}
