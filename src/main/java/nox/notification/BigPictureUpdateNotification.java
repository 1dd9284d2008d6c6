/*
 * Builds the large-image variant of the update notification. It shows the same title, text and
 * icon as the base class, on a layout with an extra image slot. That slot is filled with the large
 * bitmap when one is given. A single RemoteViews instance serves as both the collapsed and the
 * expanded content.
 */
package nox.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.miralor.R;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public class BigPictureUpdateNotification extends BaseUpdateNotification {

    /**
     * Large image for the expanded slot; may be null.
     */
    private final Bitmap largeImage;

    public BigPictureUpdateNotification(long showId, Bitmap image, Bitmap largeImage) {
        super(showId, image);
        this.largeImage = largeImage;
    }

    @Override
    public Notification build(Context context, NoxInfo noxInfo) {
        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.nox_notification_big_picture);

        notificationView.setTextViewText(R.id.app_update_notification_title,
                noxInfo.notification_title);
        notificationView.setTextViewText(R.id.app_update_notification_content,
                noxInfo.notification_text);

        Bitmap iconBitmap = loadIcon(context, noxInfo.package_name);
        if (iconBitmap != null) {
            notificationView.setImageViewBitmap(R.id.app_update_notification_icon, iconBitmap);
        }
        // Without a large image, the slot keeps whatever the layout itself defines.
        if (largeImage != null) {
            notificationView.setImageViewBitmap(R.id.app_update_notification_large_image,
                    largeImage);
        }

        Notification notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContent(notificationView)
                .setSmallIcon(UpdateManager.getInstance().getConfig().getNotificationIconRes())
                .setCustomBigContentView(notificationView)
                .build();

        // On platforms that have the field, the expanded view is also set directly on the built
        // notification, on top of the builder's setCustomBigContentView call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notificationView;
        }

        return notification;
    }
}
