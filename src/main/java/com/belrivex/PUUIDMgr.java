/*
 * Static pass-throughs that read and update the PUUID info string through PUUIDStore; both methods
 * synchronize on the class, so calls made through it never overlap.
 */
package com.belrivex;

import android.content.Context;

import belrivex.puuid.PUUIDStore;

public class PUUIDMgr {

    public static synchronized String getPUUIDInfoStr(Context context) {

        return PUUIDStore.getInfoStr(context);
    }

    public static synchronized void updatePUUIDInfo(Context context, String puuidInfoStr) {

        PUUIDStore.updateInfo(context, puuidInfoStr);
    }

}
