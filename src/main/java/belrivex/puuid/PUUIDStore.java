package belrivex.puuid;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import org.bridevo.sharedpref.SharedPref;

/**
 * Keeps the install's PUUID info string in the shared preferences; the first read makes one.
 */
public class PUUIDStore {

    private static final String PREF_NAME = "puuid";
    private static final String KEY_INFO = "p_i_s";

    public static String getInfoStr(Context context) {
        String info = SharedPref.getString(context, PREF_NAME, KEY_INFO, null);
        if (TextUtils.isEmpty(info)) {
            info = UUID.randomUUID().toString();
            SharedPref.setStringVal(context, PREF_NAME, KEY_INFO, info);
        }
        return info;
    }

    /**
     * Replaces the stored info, e.g. with the one the activation server corrected.
     */
    public static void updateInfo(Context context, String info) {
        SharedPref.setStringVal(context, PREF_NAME, KEY_INFO, info);
    }
}
