/*
 * Posts update notifications. show first asks the config whether a notification may appear, then
 * uses the config's own INoxNotification or builds a default one. It logs a show event, attaches
 * the bean's click and removal intents, and posts the result under an id taken in rotation from a
 * fixed pool. cancelAll clears every id in that pool, ignoring its info argument. The pool is
 * static and shared by all callers.
 */
package nox.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.miralor.INoxNotification;
import com.miralor.INoxReporter;
import com.miralor.core.DefaultUpdateNotificationAction;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import java.util.LinkedList;

import nox.support.StatsBundles;

import org.welmero.statistics.NeptuneStatistics;

public class UpdateNotifier {

    /**
     * Rotating pool of notification ids: nextNotificationId takes the head and puts it back at the
     * tail, so ids repeat in order. With the single id listed below, each new update notification
     * replaces the previous one.
     */
    private static final LinkedList<Integer> idQueue = new LinkedList<>();

    private static final int[] notificationIds = {
            1110,
    };

    static {
        for (int id : notificationIds) {
            idQueue.addLast(id);
        }
    }

    /**
     * Example: a pool of [a, b] yields a, then b, then a again; the static block guarantees the
     * pool is never empty.
     */
    static int nextNotificationId() {
        if (idQueue.isEmpty()) throw new IllegalStateException("impossible");
        int nextId = idQueue.poll();
        idQueue.addLast(nextId);
        return nextId;
    }

    public static boolean show(Context context, final DefaultUpdateNotificationAction.NotificationBean notificationBean) {

        if (!UpdateManager.getInstance().getConfig().currentCanShowUpdateNotification(context, notificationBean)) {
            return false;
        }
        INoxNotification notification = UpdateManager.getInstance().getConfig()
                .createUpdateNotification(notificationBean);
        if(notification==null){
            notification = createNotification(notificationBean.icon, notificationBean.image, notificationBean.showId);
        }
        NeptuneStatistics.logEvent(67305333,
                StatsBundles.createShowBundle(notification.getShowId(), notificationBean.source, "notify"), true);
        Notification systemNotification = notification.build(context, notificationBean.noxInfo);
        systemNotification.contentIntent = notificationBean.clickIntent;
        systemNotification.deleteIntent = notificationBean.removalIntent;

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        int nextId = nextNotificationId();
        // Cancelling first makes the new notification a fresh posting rather than an in-place
        // update of the one already under this id.
        notificationManager.cancel(nextId);
        notificationManager.notify(nextId, systemNotification);

        INoxReporter reporter = UpdateManager.getInstance().getConfig().getNoxReporter();
        if (reporter != null) reporter.onPopUpdateNotification();

        return true;
    }

    public static void cancelAll(Context context, NoxInfo noxInfo) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : idQueue) {
            notificationManager.cancel(id);
        }
    }

    /**
     * A null image selects the plain layout and any image selects the big-picture layout; the icon
     * bitmap is passed to both and may be null.
     */
    private static INoxNotification createNotification(Bitmap iconBitmap, Bitmap imageBitmap, long showId) {
        if (imageBitmap == null) {
            return new BaseUpdateNotification(showId, iconBitmap);
        } else {
            return new BigPictureUpdateNotification(showId, iconBitmap, imageBitmap);
        }
    }
}
