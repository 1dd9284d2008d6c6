package org.welmero.util;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.update.AppUpdateInfoAccessor;

public class DownloadUtil {

    /**
     * Keeps the install result another installer reported for a package with its stored update
     * offer ("hbpi"); cleared with the offer.
     */
    public static void markDownloadIndicator(Context context, String packageName, int result, boolean sync) {
        SharedPref.setIntVal(context, AppUpdateInfoAccessor.getPrefName(packageName), "hbpi", result);
    }
}
