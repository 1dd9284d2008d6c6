/*
 * Host-app configuration for the update library. Subclasses must supply the notification icon
 * resource and the official URL, and may override the rest. Default getters set the time gaps and
 * click limits for dialogs and notifications. The onIntercept hooks return false, meaning not
 * intercepted, and the dialog and notification factories return null. The image loader is chosen
 * lazily, once per config object.
 */
package com.miralor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.miralor.core.DefaultUpdateNotificationAction;
import com.miralor.data.NoxInfo;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import nox.support.CachedImageLoader;

public abstract class NoxInitConfig {

    /**
     * volatile so that the double-checked locking in getImageLoader hands other threads a fully
     * chosen loader.
     */
    private volatile NoxImageLoader imageLoader;

    public abstract int getNotificationIconRes();

    public abstract String getOfficialUrl();

    //是否可以使用 ROOT
    public boolean isRootAvailable(Context context) {
        return false;
    }

    /**
     * 获得弹出的更新弹窗的最小间隔，单位毫秒
     */
    public long getDialogPopupMinIntervalInMs() {
        // 8 hours is 28,800,000 ms.
        return TimeUnit.HOURS.toMillis(8);// 8hours
    }

    /**
     * 获得强制弹出的更新弹窗的最小间隔，单位毫秒
     */
    public long getForceDialogPopupMinIntervalInMs() {
        // 4 hours is 14,400,000 ms, half the normal dialog gap.
        return TimeUnit.HOURS.toMillis(4);// 4hours
    }

    /**
     * 当用户点击了多少次“不更新”之后，就不再弹对话框。默认为4
     */
    public int getDialogNotShowAfterUserClickNotShownTimes() {
        return 4;
    }

    /**
     * 当前是否可以进行弹窗。
     */
    public boolean isCurrentCanShowDialog(Context context) {
        return true;
    }

    /**
     * 自定义提示框中图片
     *
     * @param context context
     * @return 提示框中图片, 无法获取时返回 null
     */
    public Drawable getDefaultDialogImage(Context context) {
        return null;
    }

    /**
     * 新建一个更新对话框
     *
     * @param activity Activity
     * @param info     NoxInfo
     * @return 对应的更新对话框
     */
    public INoxDialog createUpdateDialog(Activity activity, NoxInfo info) {
        return null;
    }

    /**
     * 新建一个手动更新对话框
     *
     * @param context  Context
     * @param noxInfo NoxInfo
     * @return 对应的更新对话框
     */
    public INoxDialog createManualUpdateDialog(Context context, NoxInfo noxInfo) {
        return null;
    }

    /**
     * 新建一个自动弹窗通知栏
     *
     * @param notificationBean 通知栏实体
     * @return 对应的更新通知栏
     */
    public INoxNotification createUpdateNotification(DefaultUpdateNotificationAction.NotificationBean notificationBean) {
        return null;
    }

    public boolean onInterceptNormalInstallToast(Context context, NoxInfo updateInfo) {
        return false;
    }

    public boolean onInterceptSilentInstallToast(Context context, NoxInfo updateInfo) {
        return false;
    }

    public boolean onInterceptStartDownloadToast(Context context, NoxInfo updateInfo) {
        return false;
    }

    public boolean onInterceptDownloadFailToast(Context context, NoxInfo updateInfo) {
        return false;
    }

    public boolean onInterceptGotoOfficialUrl(Context context, String url) {
        return false;
    }

    public boolean onInterceptManualCheckUpdateToast(Context context) {
        return false;
    }

    public boolean handleDeepLink(Context context, NoxInfo updateInfo) {
        return false;
    }

    /**
     * @param noxInfo 更新信息，可能为 null
     * @return 拦截成功
     */
    public boolean onInterceptAlreadyLatestVersionToast(Context context, @Nullable NoxInfo noxInfo) {
        return false;
    }

    /**
     * 获得弹出的更新通知栏的最小间隔，单位毫秒
     */
    public long getNotificationPopupMinIntervalInMs() {
        // 48 hours is 172,800,000 ms, six times the normal dialog gap.
        return TimeUnit.HOURS.toMillis(48);//48 hours
    }

    /**
     * @param notificationBean 即将展示弹窗
     * @return 当前是否可以弹出更新通知栏。返回 false 代表受额外的限制不弹出通知栏
     */
    public boolean currentCanShowUpdateNotification(Context context,
                                                    DefaultUpdateNotificationAction.NotificationBean notificationBean) {
        return true;
    }

    /**
     * 返回您自己的用户行为上报工具类
     */
    public INoxReporter getNoxReporter() {
        return null;
    }

    public NoxImageLoader getImageLoader() {
        // The outer check avoids the lock once a loader is set. The inner check stops two threads
        // that both saw null from each choosing a loader.
        if (this.imageLoader == null) {
            synchronized (this) {
                if (this.imageLoader == null) {
                    NoxImageLoader imageLoader;
                    try {
                        // Glide support is optional and is looked up by name. If the class or
                        // method is missing, or the call throws, the built-in CachedImageLoader is used
                        // instead.
                        Class<?> glide = Class.forName("com.miralor.glide.NoxGlide");
                        Method getInstance = glide.getDeclaredMethod("getInstance");
                        // A null receiver only works for a static getInstance. A
                        // NullPointerException, a ClassCastException or a missing class all land
                        // in the catch below.
                        imageLoader = (NoxImageLoader) getInstance.invoke(null);
                    } catch (Exception e) {
                        imageLoader = new CachedImageLoader();
                    }
                    // The result is cached even when it is the fallback, so the reflective lookup
                    // is never retried on this object.
                    this.imageLoader = imageLoader;
                }
            }
        }
        return this.imageLoader;
    }
}
