/*
 * Chooses how an update offer is delivered and leaves the delivery itself to subclasses. onUpdate
 * calls runUpdate, which calls chooseUpdateFlow, and that picks one of three routes: an official
 * web page, a deep-link or Play route, or an in-app download and install. Each route builds a
 * PendingIntent and an INoxAction and hands both to the abstract showNotification. A subclass then
 * decides how they are presented, for example as a notification or as a dialog.
 */
package com.miralor.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.miralor.INoxAction;
import com.miralor.NoxUpdateAction;
import com.miralor.data.NoxInfo;

import nox.store.GooglePlayInstallAction;
import nox.store.MarketUtils;
import nox.action.ApkInstallAction;
import nox.action2.OfficialUrlAction;
import nox.receiver.NotificationActionReceiver;

@SuppressLint("LongLogTag")
abstract class BaseUpdateAction extends NoxUpdateAction {
    public BaseUpdateAction(Context context, String source) {
        super(context, source);
    }

    /**
     * Returns the first argument only when the info has a deep link that is not a Google Play one;
     * with no deep link, or with a Play deep link, the second argument is returned.
     */
    private static <T> T pickByDeepLink(T t, T t2, NoxInfo info) {
        if (!info.hasDeepLink() || info.isGPDeepLink()) {
            return t2;
        }
        return t;
    }

    private static INoxAction<Context> createDeepLinkAction(final NoxInfo info) {
        return new INoxAction<Context>() {
            @Override
            public boolean call(Context obj) {
                UpdateManager.getInstance().handleDeepLink(obj, info);
                // Always reports success, after handing the deep link to UpdateManager.
                return true;
            }
        };
    }

    @Override
    protected boolean canUpdate(NoxInfo info) {
        return super.canUpdate(info);
    }

    @Override
    public final void onUpdate(NoxInfo info) {
        int installType;
        // Whatever install type is reported, runUpdate is called with the same info, so subclasses
        // that override runUpdate see every update.
        boolean canInstall = (installType = info.getInstallType(this.context)) == 2 || installType == 1;
        if (canInstall) {
            runUpdate(info);
        } else {
            runUpdate(info);
        }
    }

    protected void runUpdate(NoxInfo info) {
        chooseUpdateFlow(this.context, info);
    }

    protected void chooseUpdateFlow(Context context, NoxInfo noxInfo) {
        boolean shouldUpdateThroughPlay = MarketUtils.shouldUpdateThroughPlay(context, noxInfo);
        boolean isChinaSIMAndNotFromGp = MarketUtils.isChinaSimNotFromPlay(context);
        // On the Play route, a configured official URL together with a China SIM without Play
        // origin sends the user to the official page; otherwise the deep-link or Play notification
        // is shown. Off the Play route, the download notification is shown.
        if (shouldUpdateThroughPlay) {
            if (!TextUtils.isEmpty(UpdateManager.getInstance().getConfig().getOfficialUrl()) && isChinaSIMAndNotFromGp) {
                openOfficialUrl(context, noxInfo);
            } else {
                showDeepLinkNotification(context, noxInfo);
            }
        } else {
            showDownloadNotification(context, noxInfo);
        }
    }

    private void openOfficialUrl(Context context, NoxInfo info) {
        PendingIntent openUrlPendingIntent = NotificationActionReceiver.buildOfficialIntent(context, info, getShowId(), getSource());
        String officialUrl = UpdateManager.getInstance().getConfig().getOfficialUrl();
        showNotification(context, info, openUrlPendingIntent, new OfficialUrlAction(officialUrl, info, getSource()));
    }

    private void showDeepLinkNotification(Context context, NoxInfo info) {
        PendingIntent deepLinkPendingIntent = NotificationActionReceiver.buildDeepLinkIntent(context, info, getShowId(), getSource());
        PendingIntent gpPendingIntent = NotificationActionReceiver.buildGpIntent(context, info, getShowId(), getSource());
        INoxAction<Context> deepLinkAction = createDeepLinkAction(info);
        INoxAction<Context> gpAction = new GooglePlayInstallAction(info, getSource());
        // The intent and the action are picked by the same rule, so a click and the action lead to
        // the same target: the deep link, or the Play or install fallback.
        deepLinkPendingIntent = pickByDeepLink(deepLinkPendingIntent, gpPendingIntent, info);
        INoxAction<Context> action = pickByDeepLink(deepLinkAction, gpAction, info);
        showNotification(context, info, deepLinkPendingIntent, action);
    }

    private void showDownloadNotification(Context context, NoxInfo info) {
        PendingIntent deepLinkPendingIntent = NotificationActionReceiver.buildDeepLinkIntent(context, info, getShowId(), getSource());
        PendingIntent inNoxPendingIntent = NotificationActionReceiver.buildInNoxIntent(context, info, getShowId(), getSource());
        INoxAction<Context> deepLinkAction = createDeepLinkAction(info);
        INoxAction<Context> installAction = new ApkInstallAction(info, false, getSource());
        deepLinkPendingIntent = pickByDeepLink(deepLinkPendingIntent, inNoxPendingIntent, info);
        INoxAction<Context> action = pickByDeepLink(deepLinkAction, installAction, info);
        showNotification(context, info, deepLinkPendingIntent, action);
    }

    protected abstract void showNotification(Context context, NoxInfo noxInfo, PendingIntent pendingIntent, INoxAction<Context> iNoxAction);
}
