/*
 * Shows an update as a system notification once its icon and big picture have loaded.
 * showNotification starts up to two image loads, and each callback stores its bitmap in a shared
 * NotificationBean and sets its ready flag under the instance lock. Whichever load finishes second
 * posts the bean to a main-thread handler, which calls dispatchNotification. That method shows the
 * notification through UpdateNotifier and records the time with DialogThrottle only if it was
 * shown.
 */
package com.miralor.core;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.miralor.INoxAction;
import com.miralor.NoxImageLoader;
import com.miralor.data.NoxInfo;

import org.welmero.extention.PlanetNeptune;
import org.welmero.statistics.NeptuneStatistics;

import nox.notification.UpdateNotifier;
import nox.receiver.NotificationActionReceiver;
import nox.popup.DialogThrottle;

public class DefaultUpdateNotificationAction extends BaseUpdateAction {
    /**
     * Bound to the main looper, so the notification is shown on the main thread whichever thread
     * the image loader calls back on; only what 1 is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    NotificationBean bean = (NotificationBean) message.obj;
                    dispatchNotification(context, bean);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Written by the load callbacks; the bean posted to the handler carries its own bitmap
     * references.
     */
    private Bitmap imageBitmap;
    private Bitmap iconBitmap;
    /**
     * Each flag is true once its image has loaded, has failed or was never requested; the
     * callbacks check and set them under the instance lock.
     */
    private boolean iconReady;
    private boolean imageReady;

    public DefaultUpdateNotificationAction(Context context, String source) {
        super(context, source);
    }

    @Override
    protected boolean canUpdate(NoxInfo info) {
        if (super.canUpdate(info)) {
            PlanetNeptune planetNeptune = PlanetNeptune.getInstance();
            // A notification is allowed only in the persistent process, when the info asks for
            // one, and when DialogThrottle permits it now; every other case returns false.
            if (planetNeptune.getNeptuneConfig().isRunningPersistProcess()) {
                boolean isNotificationEnabled = info.shouldNotifyByNotification();
                boolean shouldShownBySilence = DialogThrottle.canShowNotification(this.context, info);
                if (isNotificationEnabled && shouldShownBySilence) {
                    return true;
                }
            }
        }
        return false;
    }

    class IconLoadCallback implements NoxImageLoader.ImageLoadCallback {
        private final NotificationBean bean;
        private final Context context;
        private final NoxInfo info;

        /**
         * Keeps its own context so that a failed load can decode the app icon as a fallback.
         */
        IconLoadCallback(Context context, NoxInfo noxInfo, NotificationBean notificationBean) {
            this.context = context;
            this.info = noxInfo;
            this.bean = notificationBean;
        }

        @Override
        public void onImageLoadComplete(Bitmap bitmap) {
            NeptuneStatistics.logEvent(67305333, nox.support.StatsBundles.createImageLoadBundle(this.bean.showId, this.info.icon, 1), true);
            this.bean.icon = bitmap;
            // Example: the image finished first, so imageReady is true; this callback sets
            // iconReady, sees imageReady, posts the bean once and resets iconReady so that a
            // repeated callback cannot post it again. If the image is still loading, nothing is
            // posted here and the image callback posts instead.
            synchronized (DefaultUpdateNotificationAction.this) {
                DefaultUpdateNotificationAction.this.iconReady = true;
                DefaultUpdateNotificationAction.this.iconBitmap = bitmap;
                if (DefaultUpdateNotificationAction.this.imageReady) {
                    handler.sendMessage(handler.obtainMessage(1, this.bean));
                    DefaultUpdateNotificationAction.this.iconReady = false;
                }
            }
        }

        @Override
        public void onImageFailed(String str) {
            // On failure the app icon is decoded into iconBitmap and put into the bean.
            DefaultUpdateNotificationAction.this.iconBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getApplicationInfo().icon);
            this.bean.icon = DefaultUpdateNotificationAction.this.iconBitmap;
            synchronized (DefaultUpdateNotificationAction.this) {
                DefaultUpdateNotificationAction.this.iconReady = true;
                // A failed icon counts as ready, so a broken icon URL does not hold back the
                // notification.
                if (DefaultUpdateNotificationAction.this.imageReady) {
                    handler.sendMessage(handler.obtainMessage(1, this.bean));
                    DefaultUpdateNotificationAction.this.iconReady = false;
                }
            }
            NeptuneStatistics.logEvent(67305333, nox.support.StatsBundles.createImageLoadBundle(this.bean.showId, this.info.icon, 0), true);
        }
    }

    class BigPictureLoadCallback implements NoxImageLoader.ImageLoadCallback {
        private final NotificationBean bean;
        private final NoxInfo info;

        BigPictureLoadCallback(NoxInfo noxInfo, NotificationBean notificationBean) {
            this.info = noxInfo;
            this.bean = notificationBean;
        }

        @Override
        public void onImageLoadComplete(Bitmap bitmap) {
            NeptuneStatistics.logEvent(67305333, nox.support.StatsBundles.createImageLoadBundle(this.bean.showId, this.info.notification_image_url, 1), true);
            this.bean.image = bitmap;
            DefaultUpdateNotificationAction.this.imageBitmap = bitmap;
            synchronized (DefaultUpdateNotificationAction.this) {
                DefaultUpdateNotificationAction.this.imageReady = true;
                if (DefaultUpdateNotificationAction.this.iconReady) {
                    handler.sendMessage(handler.obtainMessage(1, this.bean));
                    DefaultUpdateNotificationAction.this.imageReady = false;
                }
            }
        }

        @Override
        public void onImageFailed(String str) {
            // A failed big picture also counts as ready and leaves bean.image null, so the
            // notification is still sent, just without the picture.
            synchronized (DefaultUpdateNotificationAction.this) {
                DefaultUpdateNotificationAction.this.imageReady = true;
                if (DefaultUpdateNotificationAction.this.iconReady) {
                    handler.sendMessage(handler.obtainMessage(1, this.bean));
                    DefaultUpdateNotificationAction.this.imageReady = false;
                }
            }
            NeptuneStatistics.logEvent(67305333, nox.support.StatsBundles.createImageLoadBundle(this.bean.showId, this.info.notification_image_url, 0), true);
        }
    }

    /**
     * Both ready flags are set before any load starts, so an early callback sees the correct
     * state. If neither URL is present, or there is no image loader, no load runs and the
     * notification is dispatched from here at once.
     */
    @Override
    protected void showNotification(Context context, NoxInfo info, PendingIntent pendingIntent, INoxAction<Context> action) {
        String notificationImageUrl = info.notification_image_url;
        // Empty and null URLs both count as absent, through TextUtils.isEmpty.
        boolean hasIcon = !TextUtils.isEmpty(info.icon);
        boolean hasImage = !TextUtils.isEmpty(notificationImageUrl);
        // a part without a url counts as already loaded
        this.iconReady = !hasIcon;
        this.imageReady = !hasImage;
        NoxImageLoader imageLoader = UpdateManager.getInstance().getConfig().getImageLoader();
        PendingIntent removePendingIntent = NotificationActionReceiver.buildRemoveNotificationIntent(context, info, getShowId(), getSource());
        // The bean starts without bitmaps, so none from an earlier call are carried over.
        NotificationBean bean = new NotificationBean(info, pendingIntent, removePendingIntent, null, null, getShowId(), getSource());
        if (hasIcon && imageLoader != null) {
            imageLoader.load(context, info.icon, new IconLoadCallback(context, info, bean));
        }
        if (hasImage && imageLoader != null) {
            imageLoader.load(context, notificationImageUrl, new BigPictureLoadCallback(info, bean));
        }
        // When there is no loader, the bean is posted with both bitmaps null even if URLs exist.
        if (imageLoader == null || (!hasIcon && !hasImage)) {
            handler.sendMessage(handler.obtainMessage(1, bean));
        }
    }

    private void dispatchNotification(Context context, NotificationBean bean) {
        boolean isShown = UpdateNotifier.show(context, bean);
        // The throttle time is recorded only when UpdateNotifier reports the notification as
        // shown, so a failed show leaves the recorded time unchanged.
        if (isShown) {
            DialogThrottle.recordNotificationTime(context, bean.noxInfo);
        }
    }

    /**
     * Carries what UpdateNotifier receives for one notification; icon and image stay mutable
     * because the load callbacks fill them in after construction.
     */
    public static class NotificationBean {
        public Bitmap icon;
        public Bitmap image;
        public final NoxInfo noxInfo;
        public final PendingIntent clickIntent;
        public final PendingIntent removalIntent;
        public final long showId;
        public final String source;

        public NotificationBean(NoxInfo info, PendingIntent pendingIntent, PendingIntent removePendingIntent, Bitmap icon,Bitmap image, long showId, String source) {
            this.icon = icon;
            this.image = image;
            this.noxInfo = info;
            this.clickIntent = pendingIntent;
            this.removalIntent = removePendingIntent;
            this.showId = showId;
            this.source = source;
        }

    }

}
