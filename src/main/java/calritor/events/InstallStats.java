/*
 * Builds Android Bundles that report install-progress events, each with the keys name_s,
 * from_source_s, text_s, intall_duration_l and firstinit_duration_l. buildEnableChangeBundle and
 * buildCallAfBundle both go through buildBundle. buildBundle reads two longs from shared
 * preferences under PrefUtil's package key to derive firstinit_duration_l. buildFirstInitBundle
 * fills the same keys on its own and fixes that duration at 0. No state is kept between calls.
 */
package calritor.events;

import android.content.Context;
import android.os.Bundle;

import calritor.attribution.PrefUtil;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.PackageInfoUtil;

/**
 * Install process stats
 */
public class InstallStats {

    public static Bundle buildFirstInitBundle(Context context, int what, int from) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "firstInit");
        bundle.putString("from_source_s", from + "");
        bundle.putString("text_s", what + "");
        long update = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        // The elapsed time is the current wall-clock millis minus what getPackageUpdateTime
        // returns, so it grows with each later call.
        bundle.putLong("intall_duration_l", System.currentTimeMillis() - update);
        bundle.putLong("firstinit_duration_l", 0);
        return bundle;
    }

    public static Bundle buildEnableChangeBundle(Context context, int from, String what) {
        return buildBundle(context, "enableChange", from, what);
    }

    public static Bundle buildCallAfBundle(Context context, int from) {
        // Both PrefUtil results are joined as text after callSucc= and |sendSucc= to form one
        // text_s value.
        String whatS = "callSucc=" + PrefUtil.hasInstallationId(context);
        whatS += "|sendSucc=" + PrefUtil.wasSentSuccessfully(context);
        return buildBundle(context, "callAF", from, whatS);
    }

    private static Bundle buildBundle(Context context, String name, int from, String what) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from + "");
        bundle.putString("text_s", what);
        long update = PackageInfoUtil.getPackageUpdateTime(context, context.getPackageName());
        bundle.putLong("intall_duration_l", System.currentTimeMillis() - update);
        String prefKey = PrefUtil.getPackagePrefKey(context);
        long firstEventTime = SharedPref.getLong(context, prefKey,
                "sp_key_afly_f_e_t", -1);
        long firstInitTime = SharedPref.getLong(context, prefKey,
                "sp_key_afly_f_i_t", 0);
        long value = -1;
        // The sentinels are -1 when no first event time is stored, -2 when an event time exists
        // but the init time is 0, and -3 when the event comes before init. For example, init 1000
        // and event 1500 give 500, while event 900 gives -3.
        if (firstEventTime != -1) {
            if (firstInitTime == 0) {
                value = -2;
            } else {
                value = firstEventTime < firstInitTime ? -3 : firstEventTime - firstInitTime;
            }
        }
        bundle.putLong("firstinit_duration_l", value);
        return bundle;
    }
}
