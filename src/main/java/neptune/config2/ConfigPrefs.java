/*
 * Maps each module to one of four preference files and keeps per-module bookkeeping in the file
 * named module_pref. getSlotName assigns files in turn and remembers the choice, and findValue
 * searches all four files for a key. The interval, last-request-time and remote-version helpers
 * build their keys as prefix_module. The put helpers only stage values on an editor the caller
 * supplies, so nothing is saved until that caller applies it.
 */
package neptune.config2;

import android.content.Context;
import android.content.SharedPreferences;

import org.bridevo.sharedpref.SharedPrefLocal;

public class ConfigPrefs {
    /**
     * Candidate files in search order; findValue returns the first hit, so a key present in two
     * files resolves to the earlier one.
     */
    private static final String[] SLOT_NAMES = new String[]{
            "rm_cf_a", "rm_cf_b", "rm_cf_c", "rm_cf_d"
    };
    private static final int SLOT_COUNT = SLOT_NAMES.length;

    /**
     * Returns the preference file assigned to the module; new modules get the slots in turn.
     */
    public static String getSlotName(Context context, String module) {
        String slot;

        // A module seen before keeps its recorded file; only new modules consume the counter. For
        // example, a stored counter of 5 picks index 5 % 4 = 1, "rm_cf_b", and saves 6 for the
        // next new module.
        if (!SharedPrefLocal.contains(context, "module_pref", module)) {
            int index = SharedPrefLocal.getInt(context, "module_pref", "pref_current_index", 0);
            slot = SLOT_NAMES[index % SLOT_COUNT];
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(module, slot);
            editor.putInt("pref_current_index", ++index);
            editor.apply();
        } else {
            slot = SharedPrefLocal.getString(context, "module_pref", module, SLOT_NAMES[0]);
        }

        return slot;
    }

    /**
     * Returns the string stored under key in the first file that contains it, or null when no file
     * does.
     */
    static String findValue(Context context, String key) {
        String val = null;
        for (String slot : SLOT_NAMES) {
            if (SharedPrefLocal.contains(context, slot, key)) {
                val = SharedPrefLocal.getString(context, slot, key, null);
                break;
            }
        }
        return val;
    }

    private static final String KEY_REMOTE_CONFIG_REQUEST_INTERVAL = "rc_intv";

    public static int getInterval(Context context, String module, int defaultVal) {
        return SharedPrefLocal.getInt(context, "module_pref",
                keyFor(KEY_REMOTE_CONFIG_REQUEST_INTERVAL, module), defaultVal);
    }

    public static void putInterval(SharedPreferences.Editor editor, String module, int value) {
        editor.putInt(keyFor(KEY_REMOTE_CONFIG_REQUEST_INTERVAL, module), value);
    }

    private static final String KEY_REMOTE_CONFIG_REQUEST_TIME = "module_la_req";

    public static long getLastRequestTime(Context context, String module) {
        return SharedPrefLocal.getLong(context, "module_pref",
                keyFor(KEY_REMOTE_CONFIG_REQUEST_TIME, module), 0);
    }

    public static void putLastRequestTime(SharedPreferences.Editor editor, String module, long value) {
        editor.putLong(keyFor(KEY_REMOTE_CONFIG_REQUEST_TIME, module), value);
    }

    private static final String KEY_REMOTE_MODULE_VERSION_CODE = "remote_m_vc";

    public static long getRemoteVersion(Context context, String module, long defaultVal) {
        return SharedPrefLocal.getLong(context, "module_pref",
                keyFor(KEY_REMOTE_MODULE_VERSION_CODE, module), defaultVal);
    }

    public static void putRemoteVersion(SharedPreferences.Editor editor, String module, long value) {
        editor.putLong(keyFor(KEY_REMOTE_MODULE_VERSION_CODE, module), value);
    }

    /**
     * Builds per-module keys; for example keyFor("rc_intv", "news") gives "rc_intv_news".
     */
    private static String keyFor(String prefix, String key) {
        return prefix + "_" + key;
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("module_pref", Context.MODE_PRIVATE);
    }
}
