package nox.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import nox.action.ApkInstallAction;
import nox.action2.OfficialUrlAction;
import nox.store.GooglePlayInstallAction;
import nox.support.StatsBundles;

import org.welmero.statistics.NeptuneStatistics;
import org.welmero.update.AppUpdateInfoAccessor;

/**
 * Target of the update notification's click and removal intents. A click runs the same route as
 * the notification's action: the official URL, the deep link, Google Play or the in-app install.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    private static final String ACTION_OFFICIAL = "nox.action.notification.official";
    private static final String ACTION_DEEP_LINK = "nox.action.notification.deeplink";
    private static final String ACTION_GP = "nox.action.notification.gp";
    private static final String ACTION_IN_NOX = "nox.action.notification.install";
    private static final String ACTION_REMOVE = "nox.action.notification.remove";

    public static PendingIntent buildOfficialIntent(Context context, NoxInfo info, long showId, String source) {
        return build(context, ACTION_OFFICIAL, 1, info, showId, source);
    }

    public static PendingIntent buildDeepLinkIntent(Context context, NoxInfo info, long showId, String source) {
        return build(context, ACTION_DEEP_LINK, 2, info, showId, source);
    }

    public static PendingIntent buildGpIntent(Context context, NoxInfo info, long showId, String source) {
        return build(context, ACTION_GP, 3, info, showId, source);
    }

    public static PendingIntent buildInNoxIntent(Context context, NoxInfo info, long showId, String source) {
        return build(context, ACTION_IN_NOX, 4, info, showId, source);
    }

    public static PendingIntent buildRemoveNotificationIntent(Context context, NoxInfo info, long showId, String source) {
        return build(context, ACTION_REMOVE, 5, info, showId, source);
    }

    private static PendingIntent build(Context context, String action, int requestCode, NoxInfo info,
                                       long showId, String source) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.setAction(action);
        intent.putExtra("info", info);
        intent.putExtra("show_id", showId);
        intent.putExtra("source", source);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NoxInfo info = intent.getParcelableExtra("info");
        String action = intent.getAction();
        if (info == null || action == null) {
            return;
        }
        long showId = intent.getLongExtra("show_id", -1L);
        String source = intent.getStringExtra("source");

        String destination;
        String text = info.action;
        boolean result;
        if (ACTION_REMOVE.equals(action)) {
            NeptuneStatistics.logEvent(67305333, StatsBundles.createClickBundle(showId, source, "none", "notify",
                    "remove", 1, text, info.version_code, info.package_name, info.getInstallType(context)), true);
            return;
        }
        AppUpdateInfoAccessor.setClickInstallTime(context, info.package_name);
        if (ACTION_OFFICIAL.equals(action)) {
            destination = "official";
            text = UpdateManager.getInstance().getConfig().getOfficialUrl();
            result = new OfficialUrlAction(text, info, source).open(context);
        } else if (ACTION_DEEP_LINK.equals(action)) {
            destination = "dp";
            result = UpdateManager.getInstance().handleDeepLink(context, info);
        } else if (ACTION_GP.equals(action)) {
            destination = "gp";
            text = info.getGooglePlayMarketUri();
            result = new GooglePlayInstallAction(info, source).execute(context);
        } else {
            destination = "install";
            result = new ApkInstallAction(info, false, source).call(context);
        }
        NeptuneStatistics.logEvent(67305333, StatsBundles.createClickBundle(showId, source, destination, "notify",
                "install", result ? 1 : 0, text, info.version_code, info.package_name, info.getInstallType(context)), true);
    }
}
