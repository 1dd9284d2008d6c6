/*
 * Describes an update notification as a show id plus a build step that turns a NoxInfo into an
 * Android Notification. Template answers the id and the icon lookup from the NotificationBean
 * given at construction and leaves build to subclasses.
 */
package com.miralor;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miralor.core.DefaultUpdateNotificationAction;
import com.miralor.data.NoxInfo;

import nox.util.AppInfoUtils;

public interface INoxNotification {

    long getShowId();

    Notification build(Context context, NoxInfo noxInfo);

    abstract class Template implements INoxNotification {

        private final DefaultUpdateNotificationAction.NotificationBean bean;

        public Template(DefaultUpdateNotificationAction.NotificationBean bean) {
            this.bean = bean;
        }

        @Override
        public long getShowId() {
            return bean.showId;
        }

        protected final DefaultUpdateNotificationAction.NotificationBean getBean() {
            return bean;
        }

        /**
         * Uses the bean's own icon when it has one. Otherwise it falls back to the installed app's
         * icon, and only a BitmapDrawable can be unwrapped; any other Drawable type gives null.
         */
        public Bitmap getAppIcon(Context context, String packageName) {
            if (bean.icon != null) {
                return bean.icon;
            }

            Drawable d = AppInfoUtils.getAppIcon(context,
                    packageName);
            if (d != null && d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }

            return null;
        }
    }
}
