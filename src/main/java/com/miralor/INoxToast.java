package com.miralor;

import android.content.Context;

import com.miralor.data.NoxInfo;

public interface INoxToast {

    void showToast(Context context, NoxInfo noxInfo);
}
