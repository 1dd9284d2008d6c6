/*
 * Handles an update check with source "manual". If no update can run, it clears stored info for a
 * non-plugin package and shows an already-latest toast; otherwise it opens UpdateDialogActivity
 * directly, without any throttle check.
 */
package com.miralor.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miralor.NoxUpdateAction;
import com.miralor.data.NoxInfo;

import org.welmero.update.AppUpdateInfoAccessor;

import nox.receiver.UpdateDialogActivity;
import nox.toast.ToastShower;

@SuppressLint("LongLogTag")
public class ManualUpdateAction extends NoxUpdateAction {
    public ManualUpdateAction(Context context) {
        super(context, "manual");
    }
    @Override
    protected boolean canUpdate(NoxInfo info) {
        boolean canUpdate = super.canUpdate(info);
        if (!canUpdate) {
            // info may be null here, and the toast still receives it.
            if (info != null && !info.isPluginUpdate()) {
                AppUpdateInfoAccessor.clear(this.context, info.package_name);
            }
            ToastShower.showAlreadyLatestToast(this.context, info);
        }
        return canUpdate;
    }
    @Override
    public void onUpdate(NoxInfo info) {
        UpdateDialogActivity.launch(this.context, info, getSource());
    }
}
