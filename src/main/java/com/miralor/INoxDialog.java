package com.miralor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miralor.data.NoxInfo;

/**
 * An update dialog; the config may supply its own through createUpdateDialog.
 */
public interface INoxDialog {

    void setOnUpdateClickListener(INoxAction<Context> onUpdate);

    void setOnCancelClickListener(INoxAction<Context> onCancel);

    void setOnLaterClickListener(INoxAction<Context> onLater);

    void setOnShowClickListener(INoxAction<Context> onShow);

    Dialog show(Activity activity, NoxInfo info);

    long getShowId();
}
