package org.welmero.update;

import android.content.Context;

import neptune.store.Store;
import neptune.store.StoreFactory;

import org.welmero.bean.AppUpdateBean.ApkUpdateBean;

/**
 * Remembers the update offers whose download was turned down, so the same offer is not
 * downloaded again; a new offer (another version or file) is a new item.
 */
public class DoNotDownloadHelper {
    private static DoNotDownloadHelper instance;

    private final Store<String> store;

    private DoNotDownloadHelper(Context context) {
        store = StoreFactory.create(context, "nep_dnd");
    }

    public static synchronized DoNotDownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DoNotDownloadHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static Item createItem(ApkUpdateBean bean) {
        return new Item(bean.packageName, bean.versionCode, bean.downloadMd5);
    }

    public boolean needDownload(Item item) {
        return !store.contains(item.toString());
    }

    public void add(Item item) {
        store.add(item.toString());
    }

    public static class Item {
        final String packageName;
        final int versionCode;
        final String md5;

        Item(String packageName, int versionCode, String md5) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.md5 = md5;
        }

        @Override
        public String toString() {
            return packageName + "_" + versionCode + "_" + md5;
        }
    }
}
