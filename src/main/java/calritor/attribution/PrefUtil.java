package calritor.attribution;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The attribution state kept in the package's "sp_key_afly_*" preferences.
 */
public class PrefUtil {

    public static String getPackagePrefKey(Context context) {
        return context.getPackageName() + "_afly";
    }

    public static boolean hasInstallationId(Context context) {
        return SharedPref.contains(context, getPackagePrefKey(context), "sp_key_afly_i_i");
    }

    public static boolean wasSentSuccessfully(Context context) {
        return SharedPref.getBoolean(context, getPackagePrefKey(context), "sp_key_afly_s_s", false);
    }
}
