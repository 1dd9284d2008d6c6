/*
 * Static entry point of the update library; every call is passed on to the UpdateManager
 * singleton. init has to run before the others, and only its first call takes effect, because
 * later calls return without reading the config. The manual check comes in a full form, which
 * takes the package, the update action and the success and fail callbacks, and a short form that
 * fills these with the app's own package, a ManualUpdateAction and a NoUpdateToastAction.
 */
package com.miralor;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miralor.core.ManualUpdateAction;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import org.welmero.bean.AppUpdateBean;

public class Nox {

    /**
     * Read and set only under the Nox class lock, so concurrent init calls let exactly one caller
     * through.
     */
    private static boolean initialized;

    private Nox() {
    }

    public static void init(Application application, NoxInitConfig config) {
        synchronized (Nox.class) {
            if (!initialized) {
                initialized = true;
            } else {
                return;
            }
        }

        // Runs outside the lock, so a second caller that returns early does not wait for this
        // initialisation to finish.
        UpdateManager.getInstance().init(application, config);
    }

    /**
     * 手动触发更新
     *
     * @param context     context
     * @param packageName 包名
     * @param onUpdate    更新动作
     */
    public static void manualCheckUpdate(Context context,
                                         String packageName,
                                         @NonNull NoxUpdateAction onUpdate,
                                         ContextSafeAction<AppUpdateBean> onSuccess,
                                         @NonNull ContextSafeAction<Context> onFail) {
        UpdateManager.getInstance().checkManualUpdate(context,
                packageName,
                onUpdate,
                onSuccess,
                onFail);
    }

    /**
     * 手动触发更新
     *
     * @param context context
     */
    public static void manualCheckUpdate(Context context) {
        // No success callback is passed; only the failure side gets the toast action.
        manualCheckUpdate(context,
                context.getPackageName(),
                new ManualUpdateAction(context),
                null,
                new UpdateManager.NoUpdateToastAction(context));
    }

    public static NoxInfo getNoxInfo(final Context context) {
        // Always asks about this app's own package name.
        return UpdateManager.getInstance().getDownloadableInfo(context, context.getPackageName());
    }

    /**
     * 判断一个应用是不是能够更新
     *
     * @param context 应用自己的 Context
     * @return 是否能够更新
     */
    public static boolean canUpdate(final Context context) {
        return UpdateManager.getInstance().needsSelfUpdate(context);
    }
}
