/*
 * Builds the Bundles passed to NeptuneStatistics.logEvent for update checks, remote config
 * fetches, downloads, installs, activity start and referrer events. Start and end events share the
 * action_s values "start" and "end". Keys ending in _s hold strings, and _l keys hold ints or
 * longs. Numeric inputs such as status codes, ids and version codes are often stored as strings.
 */
package org.welmero.statistics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.welmero.bean.BaseModuleBean;

public class NeptuneStatisticsHelper {

    /**
     * Install-type constants; nothing in this class reads them.
     */
    public static final int NORMAL_INSTALL = 0;
    public static final int SILENT_INSTALL_PRE_INSTALLED = 1;
    public static final int NORMAL_INSTALL_ROOT = 2;

    public static Bundle createCheckUpdateBundle(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start");
        bundle.putString("type_s", type);
        return bundle;
    }

    /**
     * status is stored as a string under result_code_s, and selfUpdate is stored as the int 1 or
     * 0.
     */
    public static Bundle createCheckUpdateFinishedBundle(String type, int status, long duration, int apkCount, boolean selfUpdate, int fileCount) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "end");
        bundle.putString("type_s", type);
        bundle.putString("result_code_s", String.valueOf(status));
        bundle.putLong("take_l", duration);
        bundle.putInt("apk_count_l", apkCount);
        bundle.putInt("file_count_l", fileCount);
        bundle.putInt("can_updated_l", selfUpdate ? 1 : 0);
        return bundle;
    }

    /**
     * Sorts a copy by moduleName, so the caller's list keeps its order, and joins the names with
     * '|'. For example, modules B and A give "A|B", and an empty list gives an empty string.
     * module_count_l is the original size.
     */
    public static Bundle createRemoteConfigStartBundle(String from, List<BaseModuleBean> moduleBeanList) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start");
        bundle.putString("from_source_s", from);
        bundle.putInt("module_count_l", moduleBeanList.size());
        StringBuilder sb = new StringBuilder();
        List<BaseModuleBean> list = new ArrayList<>(moduleBeanList);
        Collections.sort(list, new Comparator<BaseModuleBean>() {
            public int compare(BaseModuleBean o1, BaseModuleBean o2) {
                return o1.moduleName.compareTo(o2.moduleName);
            }
        });
        for (BaseModuleBean moduleBean : list) {
            sb.append(moduleBean.moduleName).append('|');
        }
        // The trailing '|' is removed only when something was appended; on an empty builder,
        // deleteCharAt(-1) would throw.
        if (moduleBeanList.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        bundle.putString("module_names_s", sb.toString());
        return bundle;
    }

    /**
     * versions, keys and values are passed through as already-formatted strings.
     */
    public static Bundle createRemoteConfigEndBundle(String from, long takeTime, int code, int moduleCount, String versions, int keyCount, String keys, String values) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "end");
        bundle.putString("from_source_s", from);
        bundle.putLong("take_l", takeTime);
        bundle.putString("result_code_s", String.valueOf(code));
        bundle.putInt("module_count_l", moduleCount);
        bundle.putString("module_versions_s", versions);
        bundle.putInt("key_count_l", keyCount);
        bundle.putString("config_key_s", keys);
        bundle.putString("config_value_s", values);
        return bundle;
    }

    /**
     * downloadId and versionCode are converted to strings; url is stored under ref_url_s.
     */
    public static Bundle createDownloadStartBundle(long downloadId, String downloadType, String source, String path, int versionCode, String packageName, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start");
        bundle.putString("type_s", downloadType);
        bundle.putString("from_source_s", source);
        bundle.putString("id_s", String.valueOf(downloadId));
        bundle.putString("ref_url_s", url);
        bundle.putString("download_location_s", path);
        bundle.putString("version_code_s", String.valueOf(versionCode));
        bundle.putString("package_name_s", packageName);
        return bundle;
    }

    public static Bundle createDownloadFinishedBundle(long downloadId, String downloadType, String source, String url, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "end");
        bundle.putString("type_s", downloadType);
        bundle.putString("from_source_s", source);
        bundle.putString("id_s", String.valueOf(downloadId));
        bundle.putString("ref_url_s", url);
        bundle.putString("result_code_s", String.valueOf(status));
        return bundle;
    }

    /**
     * The int versionCode is stored as a long, so it matches the type of last_version_code_l.
     */
    public static Bundle createAppInstallSuccessBundle(String action, String defChannel, String installSource, long lastVC, int versionCode, String pkgName) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("default_apk_channel_s", defChannel);
        bundle.putString("install_source_s", installSource);
        bundle.putLong("last_version_code_l", lastVC);
        bundle.putLong("cur_version_code_l", versionCode);
        bundle.putString("package_name_s", pkgName);
        return bundle;
    }

    public static Bundle createOnMainActivityStartBundle(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        return bundle;
    }


    //从google play 首次激活时候上报
    public static Bundle createReferrerBundle(String referrer, String channel, String sub_channel, int relationship) {
        // The relationship code 1, 2 or 3 from GuardPlayReceiver is stored as a long under
        // permission_code_l.
        Bundle bundle = new Bundle();
        bundle.putString("referrer_channel_s", channel);
        bundle.putString("referrer_sub_channel_s", sub_channel);
        bundle.putString("referrer_data_s", referrer);
        bundle.putLong("permission_code_l", relationship);
        return bundle;
    }


    /**
     * resultCode is turned into a string by concatenation; both timestamps are in seconds and
     * stored as longs.
     */
    public static Bundle createGPInstallReferrerApiBundle(int resultCode, String referrer, String text, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        Bundle bundle = new Bundle();
        bundle.putString("result_code_s", ""+resultCode);
        bundle.putString("referrer_data_s", referrer);
        bundle.putString("text_s",text);
        bundle.putLong("referrer_click_ts_l",referrerClickTimestampSeconds);
        bundle.putLong("install_begin_ts_l",installBeginTimestampSeconds);
        return bundle;
    }
}
