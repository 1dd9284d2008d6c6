/*
 * Keeps the app's install and upgrade history by version code in the neptuneplus_pref preferences.
 * When no history exists, saveVersion first tries to backfill it. It uses the obvabex preferences
 * or, for an already registered client, assumes the previous version code. It then records either
 * a first install or an upgrade. An upgrade also resets periodic-task timestamps and logs an
 * upgrade event. getFirstRuntime reads the stored first-use time. syncChannelInfo copies the
 * referrer and channel from obvabex into RegistrationUtil once, guarded by a done flag.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import org.bridevo.sharedpref.RegistrationUtil;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;

public class NeptuneSaveVersionUser {


    /**
     * Set to true by saveVersion when it records a first install or a version change. No code here
     * sets it back to false.
     */
    static boolean hasInstallChanged = false;

    /**
     * Runs only when obvabex holds a non-zero last-update version that differs from currentVn. It
     * then copies that version into all three version keys, sets first-use time to now, and
     * returns true. For example, obvabex 41 with currentVn 42 stores 41, and saveVersion then
     * records an upgrade from 41.
     */
    private static boolean recoverInstallVersion(Context context, SharedPreferences sharedPreferences, int currentVn) {
        //use SharePref in obvabex
        SharedPreferences obvabex = context.getSharedPreferences("obvabex", Context.MODE_PRIVATE);
        long lastUpdateVn = obvabex.getLong("sp_last_last_update_ins_vc", 0);
        if (lastUpdateVn != 0 && lastUpdateVn != currentVn) {

            //There is a upgrade record
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("sp_last_update_ins_vc", lastUpdateVn);
            editor.putLong("sp_last_last_update_ins_vc", lastUpdateVn);
            editor.putLong("key_first_use_a_l_time", System.currentTimeMillis());
            editor.putLong("sp_first_ins_vc", lastUpdateVn);
            // Committed before saveVersion re-reads the key, so a recovered version leads into the
            // upgrade branch.
            editor.commit();

            return true;
        }
        return false;
    }

    public static void saveVersion(Context context, int currentVn) {

        SharedPreferences neptuneSharedPreferences = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
        // Created before any backfill but committed only after the re-read below. It carries only
        // the first-install or upgrade writes.
        SharedPreferences.Editor editor = neptuneSharedPreferences.edit();
        boolean isRecoverInstallVersionCode = false;
        long lastUpdateVn = neptuneSharedPreferences.getLong("sp_last_update_ins_vc", 0);
        // Backfilling is tried only when no last-update version has been recorded.
        if(lastUpdateVn == 0){

            isRecoverInstallVersionCode = recoverInstallVersion(context, neptuneSharedPreferences, currentVn);


            //已注册过但没有版本记录时，按上一个版本补记安装信息
            if (currentVn > 1 && !isRecoverInstallVersionCode
                    && !TextUtils.isEmpty(RegistrationUtil.getClientIdFormSharePref(context))) {

                // The package's first-install time serves as first-use time. If looking it up
                // throws, the current time is used instead.
                long installTime;

                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    installTime = packageInfo.firstInstallTime;
                } catch (Exception ignored) {
                    installTime = System.currentTimeMillis();
                }
                // The currentVn > 1 check keeps this at 1 or more, never the 0 that means no
                // record. For example, currentVn 42 stores 41, and the code below logs an upgrade
                // from 41 to 42.
                long initOldVersionCode = currentVn - 1;

                SharedPreferences.Editor recoverInitNeptuneEditor = neptuneSharedPreferences.edit();
                recoverInitNeptuneEditor.putLong("sp_last_update_ins_vc", initOldVersionCode);
                recoverInitNeptuneEditor.putLong("sp_last_last_update_ins_vc", initOldVersionCode);
                recoverInitNeptuneEditor.putLong("key_first_use_a_l_time", installTime);
                recoverInitNeptuneEditor.putLong("sp_first_ins_vc", initOldVersionCode);
                recoverInitNeptuneEditor.commit();

            }

        }


        // Re-read because either backfill may have just written it. A value of 0 still means no
        // history.
        lastUpdateVn = neptuneSharedPreferences.getLong("sp_last_update_ins_vc", 0);
        if (lastUpdateVn == 0) { //未记录过安装信息

            NeptuneSaveVersionUser.hasInstallChanged = true;
            editor.putLong("sp_first_ins_vc", currentVn);
            editor.putLong("sp_last_update_ins_vc", currentVn);
            editor.putLong("sp_last_last_update_ins_vc", currentVn);

            long curTimeStamp = System.currentTimeMillis();

            editor.putLong("key_first_use_a_l_time", curTimeStamp);
            // On a first install, both first-use keys get the same timestamp.
            editor.putLong("key_u_first_use_a_l_time", curTimeStamp);

            editor.commit();
        } else if (lastUpdateVn != currentVn) {

            // The previous version moves to sp_last_last_update_ins_vc. For example, upgrading
            // from 41 to 42 stores 42 as the last version and 41 as the one before.
            NeptuneSaveVersionUser.hasInstallChanged = true;
            editor.putLong("sp_last_update_ins_vc", currentVn);
            editor.putLong("sp_last_last_update_ins_vc", lastUpdateVn);

            long curTimeStamp = System.currentTimeMillis();

            editor.putLong("key_u_first_use_a_l_time", curTimeStamp);
            editor.putLong("key_u_first_use_a_l_time", curTimeStamp);
            // The last-run and last-success times of periodic tasks 1001 and 1002 are reset to -1
            // after an upgrade.
            editor.putLong(PeriodicTask.keyFor("pref_pre_last_run_time", 1001), -1);
            editor.putLong(PeriodicTask.keyFor("pref_pre_last_run_time", 1002), -1);
            editor.putLong(PeriodicTask.keyFor("pref_pre_last_success_time", 1001), -1);
            editor.putLong(PeriodicTask.keyFor("pref_pre_last_success_time", 1002), -1);
            editor.commit();
            // The upgrade event carries the default channel id, the installer package name (null
            // when the platform knows none), the old and new version codes, and the package name.
            Bundle bundle = NeptuneStatisticsHelper.createAppInstallSuccessBundle(
                    "upgrade", RegistrationUtil.getDefaultChannelId(context),
                    context.getPackageManager().getInstallerPackageName(context.getPackageName()),
                    lastUpdateVn, currentVn, context.getPackageName()
            );

            NeptuneStatistics.logEvent(67285109, bundle, false);
        }

    }

    /**
     * Returns 0 when no first-use time has been stored.
     */
    public static long getFirstRuntime(Context context) {
        SharedPreferences neptuneSharedPreferences = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
        return neptuneSharedPreferences.getLong("key_first_use_a_l_time", 0);
    }

    public static void syncChannelInfo(Context context) {

        SharedPreferences neptuneSharedPreferences = context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);

        // The flag is set even when nothing was copied, so the sync body runs at most once while
        // these preferences persist.
        boolean isDoneSync = neptuneSharedPreferences.getBoolean("key_m_d_r_chl_f_gu", false);
        if (!isDoneSync) {
            SharedPreferences obvabex = context.getSharedPreferences("obvabex", Context.MODE_PRIVATE);
            //GooglePlayReferrer为空时，使用interlaken中保存的值
            String googlePlayReferrer = RegistrationUtil.getGooglePlayReferrer(context);
            // The obvabex gp_url value is copied only when the current referrer is empty and that
            // stored value is not.
            if (TextUtils.isEmpty(googlePlayReferrer)) {
                String googlePlayReferrerInObvabex = obvabex.getString("gp_url", "");
                if (!TextUtils.isEmpty(googlePlayReferrerInObvabex)){
                    RegistrationUtil.saveGooglePlayReferrer(context, googlePlayReferrerInObvabex);
                }
            }

            String defaultChannelId = RegistrationUtil.getDefaultChannelId(context);
            String channelId = obvabex.getString("m_s_p", "");
            String currentChannelId = RegistrationUtil.getChannelId(context);
            //当前渠道仍为默认渠道时，改用interlaken中保存的渠道
            if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(currentChannelId)
                    && currentChannelId.equals(defaultChannelId)) {
                // The channel is replaced only while the current channel equals the default and
                // obvabex holds a different non-empty one. For example, with current and default
                // both "A" and obvabex "B", the channel becomes "B".
                if (!channelId.equals(defaultChannelId)) {
                    RegistrationUtil.setChannelId(context, channelId);
                }
            }
            SharedPreferences.Editor editor = neptuneSharedPreferences.edit();
            editor.putBoolean("key_m_d_r_chl_f_gu", true);
            editor.commit();
        }

    }

}
