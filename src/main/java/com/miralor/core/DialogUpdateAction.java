/*
 * Delivers an update as a dialog rather than a notification. canUpdate requires more than an hour
 * since first run, a dialog or forced-dialog flag, and DialogThrottle approval. runUpdate shows
 * the dialog at once if the app is in the foreground or the info allows popping outside, and
 * otherwise waits for the next activity start. showNotification launches UpdateDialogActivity with
 * the chosen action.
 */
package com.miralor.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.text.format.DateUtils;

import bolts.Continuation;
import bolts.Task;

import com.miralor.INoxAction;
import com.miralor.data.NoxInfo;

import org.welmero.extention.NeptuneSaveVersionUser;

import nox.receiver.UpdateDialogActivity;
import nox.popup.DialogThrottle;

public class DialogUpdateAction extends BaseUpdateAction {

    public DialogUpdateAction(Context context, String source) {
        super(context,source);
    }

    @Override
    protected boolean canUpdate(NoxInfo noxInfo) {
        if (super.canUpdate(noxInfo)) {
            long firstRunTime = NeptuneSaveVersionUser.getFirstRuntime(this.context);
            // No dialog appears within the first hour after first run.
            if (System.currentTimeMillis() - firstRunTime > DateUtils.HOUR_IN_MILLIS) {
                boolean isDialogEnabled = noxInfo.shouldNotifyByDialog() | noxInfo.shouldShowForceDialog();
                boolean shouldShownBySilence = DialogThrottle.shouldShowDialog(this.context, noxInfo);
                return isDialogEnabled && shouldShownBySilence;
            }
        }
        return false;
    }

    @Override
    protected void runUpdate(final NoxInfo info) {
        // Foreground is decided by ActivityTracker's resumed count, which is only tracked once
        // ActivityTracker.register has run.
        if (ActivityTracker.isInForeground() || info.shouldPopDialogOutside()) {
            chooseUpdateFlow(this.context, info);
            return;
        }
        // wait until an activity comes to the front before showing the dialog
        ActivityTracker.addCallback(new ActivityTracker.ActivityCallback() {
            @Override
            public void onStarted(Activity obj) {
                synchronized (this) {
                    // Because the callback removes itself first, only the first activity start
                    // after this point triggers the dialog; the 2000 ms delay then runs the flow
                    // on the UI thread.
                    ActivityTracker.removeCallback(this);
                    Task.delay(2000).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task) throws Exception {
                            chooseUpdateFlow(context, info);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }

            @Override
            public void onStopped(Activity obj) {

            }
        });
    }

    @Override
    protected void showNotification(Context context, final NoxInfo noxInfo, PendingIntent clickPendingIntent, INoxAction<Context> action) {
        // The PendingIntent is not used here. The dialog gets the route's action plus a second
        // action that calls DialogThrottle.recordNotShownClick and reports success.
        UpdateDialogActivity.launchWithActions(context, noxInfo, getSource(), action, new INoxAction<Context>() {
            @Override
            public boolean call(Context dialogContext) {
                DialogThrottle.recordNotShownClick(dialogContext, noxInfo);
                return true;
            }
        });
    }
}
