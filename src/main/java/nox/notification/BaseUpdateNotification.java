/*
 * Builds the system notification for an update from a custom RemoteViews layout, filled with the
 * info's title, text and an icon. The icon is the bitmap passed at construction. Without one, it
 * is the installed app icon of the info's package, but only when that icon is a BitmapDrawable.
 * With neither, the layout's own icon stays. The notification cancels itself on tap and uses the
 * config's small icon; the caller attaches the click and delete intents afterwards.
 */
package nox.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.miralor.INoxNotification;
import com.miralor.R;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import nox.util.AppInfoUtils;

@SuppressLint("LongLogTag")
public class BaseUpdateNotification implements INoxNotification {

    private final Bitmap image;
    /**
     * The -2 initializer is overwritten by the only constructor; getShowId hands this id to the
     * show statistics.
     */
    private long showId = -2L;

    public BaseUpdateNotification(long showId, Bitmap image) {
        this.showId = showId;
        this.image = image;
    }

    @Override
    public Notification build(Context context, NoxInfo noxInfo) {
        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.nox_notification);

        notificationView.setTextViewText(R.id.app_update_notification_title,
                noxInfo.notification_title);
        notificationView.setTextViewText(R.id.app_update_notification_content,
                noxInfo.notification_text);

        Bitmap iconBitmap = loadIcon(context, noxInfo.package_name);
        if (iconBitmap != null) {
            notificationView.setImageViewBitmap(R.id.app_update_notification_icon, iconBitmap);
        }

        return new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContent(notificationView)
                .setSmallIcon(UpdateManager.getInstance().getConfig().getNotificationIconRes())
                .build();
    }

    @Override
    public long getShowId() {
        return showId;
    }

    /**
     * Package-private; the big-picture subclass in this package calls it too. A non-null
     * constructor image wins even if the package has its own icon, and null is returned when
     * neither source yields a bitmap.
     */
    Bitmap loadIcon(Context context, String packageName) {
        Bitmap iconBitmap = null;
        if (this.image != null) {
            iconBitmap = this.image;
        } else {
            Drawable iconDraw = AppInfoUtils.getAppIcon(context, packageName);
            if (iconDraw != null && iconDraw instanceof BitmapDrawable) {
                iconBitmap = ((BitmapDrawable) iconDraw).getBitmap();
            }
        }
        return iconBitmap;
    }
}
