/*
 * Decides whether an update dialog or notification may be shown, using timestamps and a click
 * counter kept in shared preferences under the nox prefix. Every key is scoped to the info's
 * package name and signature, and force dialogs keep a last-shown time separate from normal ones.
 * The checks only take effect if callers record each show with recordDialogTime or
 * recordNotificationTime, and each not-shown click with recordNotShownClick.
 */
package nox.popup;

import android.content.Context;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import java.util.Arrays;

import org.bridevo.sharedpref.SharedPref;

public class DialogThrottle {
    /**
     * Return true if we can show Dialog
     */
    public static boolean shouldShowDialog(Context context, NoxInfo info) {
        return info.shouldShowForceDialog() ? canShowForceDialog(context, info) : canShowNormalDialog(context, info);
    }

    private static boolean canShowNormalDialog(Context context, NoxInfo info) {
        boolean result = !info.shouldShowForceDialog();
        // Normal dialogs stop once the user's not-shown clicks reach the configured limit. With a
        // limit of 3, counts 0 to 2 pass and a count of 3 blocks.
        result = result && getNotShownClickCount(context, info) < UpdateManager.getInstance().getConfig().getDialogNotShowAfterUserClickNotShownTimes();
        if (!result) {
            return false;
        }

        long last_time = getLastDialogTime(context, info);
        // The default of -1 means nothing was recorded under this key, so a first show is always
        // allowed.
        if (last_time <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        long min_interval = UpdateManager.getInstance().getConfig().getDialogPopupMinIntervalInMs();
        long time_from_last = now - last_time;
        // A negative gap, as after the clock moves back, is also allowed. Example: with an
        // interval of 86,400,000 ms, a show 3,600,000 ms ago gives false and one 90,000,000 ms ago
        // gives true.
        return time_from_last < 0 || time_from_last >= min_interval;
    }

    /**
     * Applies the same interval rule with its own configured interval and time key; the not-shown
     * click limit does not apply here.
     */
    private static boolean canShowForceDialog(Context context, NoxInfo info) {
        boolean result = info.shouldShowForceDialog();
        if (!result) {
            return false;
        }
        long last_time = getLastDialogTime(context, info);
        if (last_time <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        long min_interval = UpdateManager.getInstance().getConfig().getForceDialogPopupMinIntervalInMs();
        long time_from_last = now - last_time;
        return time_from_last < 0 || time_from_last >= min_interval;
    }

    /**
     * Synchronized so that two concurrent calls in this process cannot read the same count and
     * lose an increment.
     */
    public synchronized static void recordNotShownClick(Context context, NoxInfo info) {
        int cnt = getNotShownClickCount(context, info);
        SharedPref.setInt(context, DialogPrefKeys.PREFIX, DialogPrefKeys.notShownKey(info), cnt + 1);
    }

    private static int getNotShownClickCount(Context context, NoxInfo info) {
        return SharedPref.getInt(context, DialogPrefKeys.PREFIX, DialogPrefKeys.notShownKey(info), 0);
    }

    private static long getLastDialogTime(Context context, NoxInfo info) {
        return SharedPref.getLong(context, DialogPrefKeys.PREFIX, DialogPrefKeys.dialogTimeKey(info), -1);
    }

    /**
     * The key depends on the info's current force flag, so it matches the key shouldShowDialog
     * reads only while that flag is unchanged.
     */
    public static void recordDialogTime(Context context, NoxInfo info) {
        SharedPref.setLong(context, DialogPrefKeys.PREFIX, DialogPrefKeys.dialogTimeKey(info), System.currentTimeMillis());
    }

    public static boolean canShowNotification(final Context context, NoxInfo info) {
        long last = getLastNotificationTime(context, info);
        long now = System.currentTimeMillis();
        // With no record, last is -1, so the gap is now plus 1, which normally far exceeds the
        // interval. Unlike the dialog checks, a negative gap blocks the notification.
        long interval = now - last;
        long min_interval = UpdateManager.getInstance().getConfig().getNotificationPopupMinIntervalInMs();
        return interval >= min_interval;
    }

    private static long getLastNotificationTime(final Context context, NoxInfo info) {
        return SharedPref.getLong(context, DialogPrefKeys.PREFIX, DialogPrefKeys.notificationTimeKey(info), -1);
    }

    public static void recordNotificationTime(Context context, NoxInfo info) {
        SharedPref.setLong(context, DialogPrefKeys.PREFIX, DialogPrefKeys.notificationTimeKey(info), System.currentTimeMillis());
    }

    private static class DialogPrefKeys {
        static String PREFIX = "nox";
        static String NOT_SHOWN_KEY = "T_C_N_S";
        static String DIALOG_TIME_KEY = "T_S_D";
        static String FORCE_DIALOG_TIME_KEY = "T_S_F_D";
        static String NOTIFICATION_TIME_KEY = "T_S_N";

        /**
         * Each key joins its tag, package name and signature with underscores. For example, T_S_D,
         * com.example.app and abc give T_S_D_com.example.app_abc.
         */
        static String notShownKey(NoxInfo info) {
            return TextUtils.join("_", Arrays.asList(NOT_SHOWN_KEY, info.package_name, info.signature));

        }

        static String dialogTimeKey(NoxInfo info) {
            return info.shouldShowForceDialog() ?
                    TextUtils.join("_", Arrays.asList(FORCE_DIALOG_TIME_KEY, info.package_name, info.signature)) :
                    TextUtils.join("_", Arrays.asList(DIALOG_TIME_KEY, info.package_name, info.signature));
        }

        static String notificationTimeKey(NoxInfo info) {
            return TextUtils.join("_", Arrays.asList(NOTIFICATION_TIME_KEY, info.package_name, info.signature));
        }
    }
}
