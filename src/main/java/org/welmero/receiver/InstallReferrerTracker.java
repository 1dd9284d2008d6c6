/*
 * Queries the Play Install Referrer service once per start call and persists the first referrer it
 * gets in NeptunePrefs. It logs an event for the first two results ever handled, and once for the
 * first referrer that differs from the saved one. start checks availability and connect opens the
 * client. The service then calls onInstallReferrerSetupFinished, which fetches the details and
 * passes them to reportInstallReferrer. getReferrerDetails returns the static cache or rebuilds
 * the details from the saved prefs.
 */
package org.welmero.receiver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.obvabex.common.utils.PermissionUtil;
import org.welmero.extention.NeptunePrefs;
import org.welmero.extention.PlanetNeptune;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;

public class InstallReferrerTracker implements InstallReferrerStateListener {

    /**
     * Set in connect and read in the setup callback, so connect must run before the callback
     * arrives.
     */
    private InstallReferrerClient client;
    /**
     * Process-wide cache, written when details are first saved and read or filled by
     * getReferrerDetails.
     */
    private static ReferrerDetails cachedDetails;

    protected void connect(Context context) {
        client = InstallReferrerClient.newBuilder(context).build();
        try {
            // Exceptions from startConnection are swallowed; in that case no callback and no
            // report follow.
            client.startConnection(this);
        } catch (Exception e) {

        }
    }

    /**
     * Sets text to "same_nw" on first save, "same_rl" when the referrer matches the saved one, and
     * "diff_rf&" plus the old value the first time it differs. text stays "RF_NA" when no details
     * came or a difference was already logged.
     */
    private void reportInstallReferrer(int resultCode, @Nullable ReferrerDetails referrerDetails) {
        boolean needReport = false;
        long referrerClickTimestampSeconds = 0L;
        long installBeginTimestampSeconds = 0L;
        String referrerString = "RF_NA";
        String text = "RF_NA";
        Context appCxt = PlanetNeptune.getContext();
        if (referrerDetails != null) {
            referrerString = referrerDetails.getInstallReferrer();
            referrerClickTimestampSeconds = referrerDetails.getReferrerClickTimestampSeconds();
            installBeginTimestampSeconds = referrerDetails.getInstallBeginTimestampSeconds();
            // Only the first referrer received is saved; later ones are compared with it and never
            // replace it.
            if (!NeptunePrefs.contains(appCxt,"sp_key_referrer_api_data")) {
                text = "same_nw";
                cachedDetails = referrerDetails;
                Bundle bundle = new Bundle();
                bundle.putString("sp_key_referrer_api_data",referrerString);
                bundle.putLong("sp_key_referrer_api_click_time",referrerClickTimestampSeconds);
                bundle.putLong("sp_key_referrer_api_begin_time",installBeginTimestampSeconds);
                NeptunePrefs.saveBundle(appCxt,bundle);
            } else {
                String old = NeptunePrefs.getString(appCxt,"sp_key_referrer_api_data","RF_NA");
                if (old.equals(referrerString)) {
                    text = "same_rl";
                } else {
                    // A persisted flag makes a differing referrer force a report only once.
                    if(NeptunePrefs.getLong(appCxt,"sp_key_referrer_api_diff_log", 0) == 0L){
                        text = "diff_rf&" + old;
                        needReport = true;
                        NeptunePrefs.saveLong(appCxt,"sp_key_referrer_api_diff_log",1L);
                    }
                }
            }
        }
        // The persisted counter forces a report on the first two calls: 0 reports and saves 1,
        // then 1 reports and saves 2. From 2 onward, only the difference case reports.
        long requestCount = NeptunePrefs.getLong(appCxt,"sp_key_intall_referrer_count",0L);
        if(requestCount < 2){
            needReport  = true;
            NeptunePrefs.saveLong(appCxt,"sp_key_intall_referrer_count",requestCount+1);
        }
        if (needReport) {
            Bundle bundle = NeptuneStatisticsHelper.createGPInstallReferrerApiBundle(resultCode, referrerString, text, referrerClickTimestampSeconds, installBeginTimestampSeconds);
            NeptuneStatistics.logEvent(67285621, bundle, false);
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // For a non-OK response the details stay null, so a report is still made with the response
        // code and "RF_NA" placeholders.
        ReferrerDetails referrerDetails = null;
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // If getInstallReferrer throws, the details stay null and endConnection is
                    // skipped.
                    referrerDetails = client.getInstallReferrer();
                    client.endConnection();
                } catch (RemoteException e) {
                }
                break;
            default:
                break;
        }
        reportInstallReferrer(responseCode, referrerDetails);
    }


    @Override
    public void onInstallReferrerServiceDisconnected() {
        //no work
    }


    /**
     * Needs both the library class on the classpath and the bind permission granted; any Throwable
     * gives false.
     */
    private static boolean isApiAvailable(@NonNull Context context) {
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            return PermissionUtil.checkSelfPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE") == PackageManager.PERMISSION_GRANTED;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Each call creates a new tracker and opens a new connection.
     */
    public static void start(Context context) {
        boolean apiAvailable = isApiAvailable(context);
        if (apiAvailable) {
            new InstallReferrerTracker().connect(context);
        }
    }

    /**
     * Returns the cached details, or rebuilds them from the saved prefs when a referrer was saved;
     * a stored "RF_NA" counts as nothing saved, and the result is then null.
     */
    public static ReferrerDetails getReferrerDetails(){
        ReferrerDetails details = null;
        if(details == null) details = cachedDetails;
        if(details == null){
            Context context = PlanetNeptune.getContext();
            Bundle bundle = new Bundle();
            String data = NeptunePrefs.getString(context,"sp_key_referrer_api_data","RF_NA");
            if (!data.equals("RF_NA")) {
                bundle.putString("install_referrer",data);
                long referrerClickTimestampSeconds = NeptunePrefs.getLong(context,"sp_key_referrer_api_click_time",0L);
                long installBeginTimestampSeconds = NeptunePrefs.getLong(context,"sp_key_referrer_api_begin_time",0L);
                bundle.putLong("referrer_click_timestamp_seconds",referrerClickTimestampSeconds);
                bundle.putLong("install_begin_timestamp_seconds",installBeginTimestampSeconds);
                details = new ReferrerDetails(bundle);
                cachedDetails = details;
            }
        }
        return details;
    }
}
