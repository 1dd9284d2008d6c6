/*
 * Shows the library's user-facing toasts on the UI thread through UiThreads. Each toast is first
 * offered to a config hook, and a true answer from the hook skips the default toast. Every method
 * switches to the application context before posting, so the toast uses that context whatever the
 * caller passes.
 */
package nox.toast;

import android.content.Context;
import android.widget.Toast;

import com.miralor.R;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import java.util.concurrent.Callable;

import nox.util.UiThreads;

public class ToastShower {

    /**
     * Runs on the calling thread; each public method calls it only inside a UiThreads callable.
     */
    static void showLongToast(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the custom AzUpdateToast layout, which cancels any earlier update toast through its
     * base class; the other three methods show a plain long text toast.
     */
    public static void showNormalInstallToast(final Context context, final NoxInfo noxInfo) {
        final Context appContext = context.getApplicationContext();
        UiThreads.runOnUiThread(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A true result means the config handled this toast itself, so the default toast
                // is skipped.
                if (!UpdateManager.getInstance().getConfig()
                        .onInterceptNormalInstallToast(appContext, noxInfo)) {
                    AzUpdateToast toast = new AzUpdateToast();
                    toast.showToast(appContext, noxInfo);
                }
                return null;
            }
        });
    }

    public static void showStartDownloadToast(final Context context, final NoxInfo noxInfo) {
        final Context appContext = context.getApplicationContext();
        UiThreads.runOnUiThread(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!UpdateManager.getInstance().getConfig()
                        .onInterceptStartDownloadToast(appContext, noxInfo)) {
                    showLongToast(appContext, appContext.getString(R.string.nox_start_download_toast));
                }
                return null;
            }
        });
    }

    /**
     * Takes no update info, so its hook receives only the context.
     */
    public static void showManualCheckToast(final Context context) {
        final Context appContext = context.getApplicationContext();
        UiThreads.runOnUiThread(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!UpdateManager.getInstance().getConfig()
                        .onInterceptManualCheckUpdateToast(appContext)) {
                    showLongToast(appContext, appContext.getString(R.string.nox_manual_check_sj_toast));
                }
                return null;
            }
        });
    }

    /**
     * The message comes from a string resource; noxInfo is passed only to the hook.
     */
    public static void showAlreadyLatestToast(final Context context,final NoxInfo noxInfo) {
        final Context appContext = context.getApplicationContext();
        UiThreads.runOnUiThread(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (!UpdateManager.getInstance().getConfig()
                        .onInterceptAlreadyLatestVersionToast(appContext,noxInfo)) {
                    showLongToast(appContext, appContext.getString(R.string.app_update_manual_check_no_update_toast));
                }
                return null;
            }
        });
    }
}
