/*
 * Applies a remote config response module by module. Interval and version changes for every module
 * go into one SharedPreferences editor that is applied after the loop. Each module's config values
 * are written into its own slot file as the loop runs. A broadcast follows only when at least one
 * module was listed.
 */
package neptune.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import neptune.config2.ConfigManager;
import neptune.config2.ConfigPrefs;

import org.bridevo.sharedpref.SharedPref;
import org.bridevo.sharedpref.SharedPrefLocal;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.extention.CloudActionReceiver;

public class RemoteConfigHandler {

    private static void applyConfigs(Context ctx, String prefName,
                                     RemoteConfigUpdateBean.ModuleBean moduleBean) {
        List<RemoteConfigUpdateBean.ConfigUpdateBean> configs = moduleBean.configUpdateBeanList;
        Map<String, String> stringConfigs = new ArrayMap<>();
        for (RemoteConfigUpdateBean.ConfigUpdateBean config : configs) {
            int operation = config.configAction;
            String key = config.configName;
            String value = config.configValue;
            // Action -1 drops the cached value, but only when the value is non-empty. Action 1
            // removes the stored key at once. Any other action queues the value if non-empty and
            // drops it if empty. Removals run during the loop and the queued writes after it, so
            // when one key is both removed and set in the same list, the write comes last whatever
            // the list order.
            if (operation == -1) {
                if (!TextUtils.isEmpty(value)) {
                    ConfigManager.get().removeCached(key);
                }
            } else if (operation == 1) {
                ConfigManager.get().removeStored(ctx, prefName, key);
            } else {
                if (!TextUtils.isEmpty(value)) {
                    stringConfigs.put(key, value);
                }
            }
        }

        if (!stringConfigs.isEmpty()) {
            SharedPrefLocal.batchSyncImportStrings(ctx, prefName, stringConfigs);
        }
    }

    public static void applyRemoteConfig(Context ctx, RemoteConfigUpdateBean remoteConfigUpdateBean) {
        SharedPref.setString(ctx, "neptune", "rc_token",
                remoteConfigUpdateBean.specialInfo);

        // 批量处理所有模块的 interval 变更
        SharedPreferences.Editor editor = ConfigPrefs.getPrefs(ctx).edit();

        for (RemoteConfigUpdateBean.ModuleBean moduleBean : remoteConfigUpdateBean.moduleBeanList) {
            // Locale.US keeps the lower-casing the same under every device locale, so the prefs
            // keys built from the name match on each run.
            String moduleName = moduleBean.moduleName.toLowerCase(Locale.US);

            // interval
            int interval = ConfigPrefs.getInterval(ctx, moduleName, 3600);
            if (moduleBean.interval != interval) {
                ConfigPrefs.putInterval(editor, moduleName, moduleBean.interval);
            }

            // vc
            ConfigPrefs.putRemoteVersion(editor, moduleName, moduleBean.vc);

            String prefName = ConfigPrefs.getSlotName(ctx, moduleName);

            applyConfigs(ctx, prefName, moduleBean);
        }
        // 批量更新所有模块的 sp
        editor.apply();

        if (remoteConfigUpdateBean.moduleBeanList.size() > 0) {
            CloudActionReceiver.sendRemoteConfigBroadcast(ctx, remoteConfigUpdateBean);
        }
    }

}
