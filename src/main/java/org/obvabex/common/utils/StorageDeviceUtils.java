package org.obvabex.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDeviceUtils {

    public static class StorageInfo {
        public enum StorageType {
            INTERNAL, EXTERNAL
        }

        public final String path;
        public final StorageType type;

        StorageInfo(String path, StorageType type) {
            this.path = path;
            this.type = type;
        }
    }

    /**
     * The mounted storage devices: the primary one (INTERNAL when it cannot be removed) and each
     * further removable one the app has a files directory on (EXTERNAL).
     */
    public static List<StorageInfo> getAllStorageDeviceInfo(Context context) {
        List<StorageInfo> list = new ArrayList<StorageInfo>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            list.add(new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    Environment.isExternalStorageRemovable() ? StorageInfo.StorageType.EXTERNAL
                            : StorageInfo.StorageType.INTERNAL));
        }
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                // .../Android/data/<package>/files -> the device's root
                String path = dirs[i].getAbsolutePath();
                int cut = path.indexOf("/Android/data/");
                list.add(new StorageInfo(cut > 0 ? path.substring(0, cut) : path, StorageInfo.StorageType.EXTERNAL));
            }
        }
        return list;
    }
}
