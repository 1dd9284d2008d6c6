package org.welmero.bean;

import java.util.ArrayList;
import java.util.List;

import neptune.events.Batch;
import neptune.events.EventDetail;
import neptune.events.EventRecord;

/**
 * An app and file update answer: the token to send back (specialInfo), the check interval in
 * seconds, the apps offered and the files offered.
 */
public class AppUpdateBean implements Cloneable {
    public String specialInfo;
    public int interval;
    public List<ApkUpdateBean> apkUpdateBeans = new ArrayList<>();
    public List<FileUpdateBean> fileUpdateBeans = new ArrayList<>();

    public AppUpdateBean(String specialInfo, int interval) {
        this.specialInfo = specialInfo;
        this.interval = interval;
    }

    public AppUpdateBean(Batch batch) {
        this(batch.getToken(), batch.getInterval());
        EventRecord r = new EventRecord();
        for (int i = 0; i < batch.getAppsLength(); i++) {
            batch.getApps(r, i);
            apkUpdateBeans.add(new ApkUpdateBean(r.getPackageName(), r.getVersionName(), r.getVersionCode(), r.getTitle(),
                    r.getFlags(), r.getDownloadMd5(), r.getMergedMd5(), r.getDownloadUrl(), r.getAction(), r.getImageUrl(),
                    r.getNotificationImageUrl(), r.getStyle(), r.getText(), r.getNotificationTitle(),
                    r.getNotificationText(), r.getLabel(), r.getIcon(), r.getButton(), 0, r.getMsgTimestamp()));
        }
        EventDetail d = new EventDetail();
        for (int i = 0; i < batch.getFilesLength(); i++) {
            batch.getFiles(d, i);
            fileUpdateBeans.add(new FileUpdateBean(d.getName(), d.getVersion(), d.getImmediate() != 0, d.getUrl(),
                    d.getMd5(), d.getDir(), d.getSize()));
        }
    }

    @Override
    public AppUpdateBean clone() throws CloneNotSupportedException {
        AppUpdateBean copy = (AppUpdateBean) super.clone();
        copy.apkUpdateBeans = new ArrayList<>(apkUpdateBeans);
        copy.fileUpdateBeans = new ArrayList<>(fileUpdateBeans);
        return copy;
    }

    public static class ApkUpdateBean {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String title;
        public int flags;
        public String downloadMd5;
        public String mergedMd5;
        public String downloadUrl;
        public String action;
        public String imageUrl;
        public String notificationImageUrl;
        public String style;
        public String text;
        public String notificationTitle;
        public String notificationText;
        public String label;
        public String icon;
        public String button;
        public long downloadSize;
        public long msgTimestamp;

        public ApkUpdateBean(String packageName, String versionName, int versionCode, String title, int flags,
                             String downloadMd5, String mergedMd5, String downloadUrl, String action,
                             String imageUrl, String notificationImageUrl, String style, String text,
                             String notificationTitle, String notificationText, String label, String icon,
                             String button, long downloadSize, long msgTimestamp) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.title = title;
            this.flags = flags;
            this.downloadMd5 = downloadMd5;
            this.mergedMd5 = mergedMd5;
            this.downloadUrl = downloadUrl;
            this.action = action;
            this.imageUrl = imageUrl;
            this.notificationImageUrl = notificationImageUrl;
            this.style = style;
            this.text = text;
            this.notificationTitle = notificationTitle;
            this.notificationText = notificationText;
            this.label = label;
            this.icon = icon;
            this.button = button;
            this.downloadSize = downloadSize;
            this.msgTimestamp = msgTimestamp;
        }
    }

    /**
     * A file to fetch into a directory UpdateFileManager knows ("file" or "external:<name>").
     */
    public static class FileUpdateBean {
        public final String name;
        public final long version;
        public final boolean immediate;
        public final String url;
        public final String md5;
        public final String dir;
        public final int size;

        public FileUpdateBean(String name, long version, boolean immediate, String url, String md5, String dir,
                              int size) {
            this.name = name;
            this.version = version;
            this.immediate = immediate;
            this.url = url;
            this.md5 = md5;
            this.dir = dir;
            this.size = size;
        }
    }
}
