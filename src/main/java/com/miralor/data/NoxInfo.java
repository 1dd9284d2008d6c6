package com.miralor.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;

import org.welmero.bean.AppUpdateBean;
import org.welmero.update.AppUpdateInfoAccessor;

/**
 * The stored update entry of one package, as the update UI sees it, with the installed version it
 * is compared against. The should/prefer predicates read bits of flags.
 */
public class NoxInfo implements Parcelable {

    public static final int FLAG_NOTIFY_BY_NOTIFICATION = 1;
    public static final int FLAG_NOTIFY_BY_DIALOG = 1 << 1;
    public static final int FLAG_FORCE_DIALOG = 1 << 2;
    public static final int FLAG_POP_DIALOG_OUTSIDE = 1 << 3;
    public static final int FLAG_PREFER_GP = 1 << 4;
    public static final int FLAG_SYSTEM_STYLE_DIALOG = 1 << 5;
    public static final int FLAG_DOWNLOAD_NOW = 1 << 6;
    public static final int FLAG_MANUAL_DOWNLOAD = 1 << 7;
    public static final int FLAG_PLUGIN_UPDATE = 1 << 8;

    public String package_name;
    public String version_name;
    public int version_code;
    public String title;
    public int flags;
    public String download_md5;
    public String merged_md5;
    public String download_url;
    public String action;
    public String image_url;
    public String notification_image_url;
    public String style;
    public String text;
    public String notification_title;
    public String notification_text;
    public String label;
    public String icon;
    public String button;
    public long download_size;
    public long msgTimestamp;
    public String signature;
    public int installed_version_code;

    public NoxInfo(AppUpdateBean.ApkUpdateBean bean, PackageInfo installed) {
        package_name = bean.packageName;
        version_name = bean.versionName;
        version_code = bean.versionCode;
        title = bean.title;
        flags = bean.flags;
        download_md5 = bean.downloadMd5;
        merged_md5 = bean.mergedMd5;
        download_url = bean.downloadUrl;
        action = bean.action;
        image_url = bean.imageUrl;
        notification_image_url = bean.notificationImageUrl;
        style = bean.style;
        text = bean.text;
        notification_title = bean.notificationTitle;
        notification_text = bean.notificationText;
        label = bean.label;
        icon = bean.icon;
        button = bean.button;
        download_size = bean.downloadSize;
        msgTimestamp = bean.msgTimestamp;
        signature = AppUpdateInfoAccessor.generateSignature(bean);
        installed_version_code = installed.versionCode;
    }

    /**
     * True when the entry holds data and offers a version above the installed one.
     */
    public boolean canUpdate() {
        return flags != -1 && version_code > installed_version_code;
    }

    private boolean hasFlag(int flag) {
        return flags != -1 && (flags & flag) != 0;
    }

    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(action);
    }

    public boolean isGPDeepLink() {
        return hasDeepLink() && (action.startsWith("market://") || action.contains("play.google.com"));
    }

    /**
     * Any deep link that is not a web page, so it is opened as it is.
     */
    public boolean isMarketDeepLink() {
        return hasDeepLink() && !isGWebViewLink();
    }

    public boolean isGWebViewLink() {
        return hasDeepLink() && !isGPDeepLink()
                && (action.startsWith("http://") || action.startsWith("https://"));
    }

    public String getGWebViewUri() {
        return action;
    }

    public String getGooglePlayMarketUri() {
        return "market://details?id=" + package_name;
    }

    /**
     * 0 for a normal install, 2 when the config allows root.
     */
    public int getInstallType(Context context) {
        return UpdateManager.getInstance().getConfig().isRootAvailable(context) ? 2 : 0;
    }

    public boolean shouldNotifyByNotification() {
        return hasFlag(FLAG_NOTIFY_BY_NOTIFICATION);
    }

    public boolean shouldNotifyByDialog() {
        return hasFlag(FLAG_NOTIFY_BY_DIALOG);
    }

    public boolean shouldShowForceDialog() {
        return hasFlag(FLAG_FORCE_DIALOG);
    }

    public boolean shouldPopDialogOutside() {
        return hasFlag(FLAG_POP_DIALOG_OUTSIDE);
    }

    public boolean preferUpdateThroughGP() {
        return hasFlag(FLAG_PREFER_GP);
    }

    public boolean shouldUseDefaultSystemStyleDialog() {
        return hasFlag(FLAG_SYSTEM_STYLE_DIALOG);
    }

    public boolean shouldDownloadNow() {
        return hasFlag(FLAG_DOWNLOAD_NOW);
    }

    public boolean shouldManualDownload() {
        return hasFlag(FLAG_MANUAL_DOWNLOAD);
    }

    public boolean isPluginUpdate() {
        return hasFlag(FLAG_PLUGIN_UPDATE);
    }

    protected NoxInfo(Parcel in) {
        package_name = in.readString();
        version_name = in.readString();
        version_code = in.readInt();
        title = in.readString();
        flags = in.readInt();
        download_md5 = in.readString();
        merged_md5 = in.readString();
        download_url = in.readString();
        action = in.readString();
        image_url = in.readString();
        notification_image_url = in.readString();
        style = in.readString();
        text = in.readString();
        notification_title = in.readString();
        notification_text = in.readString();
        label = in.readString();
        icon = in.readString();
        button = in.readString();
        download_size = in.readLong();
        msgTimestamp = in.readLong();
        signature = in.readString();
        installed_version_code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(package_name);
        dest.writeString(version_name);
        dest.writeInt(version_code);
        dest.writeString(title);
        dest.writeInt(this.flags);
        dest.writeString(download_md5);
        dest.writeString(merged_md5);
        dest.writeString(download_url);
        dest.writeString(action);
        dest.writeString(image_url);
        dest.writeString(notification_image_url);
        dest.writeString(style);
        dest.writeString(text);
        dest.writeString(notification_title);
        dest.writeString(notification_text);
        dest.writeString(label);
        dest.writeString(icon);
        dest.writeString(button);
        dest.writeLong(download_size);
        dest.writeLong(msgTimestamp);
        dest.writeString(signature);
        dest.writeInt(installed_version_code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoxInfo> CREATOR = new Creator<NoxInfo>() {
        @Override
        public NoxInfo createFromParcel(Parcel in) {
            return new NoxInfo(in);
        }

        @Override
        public NoxInfo[] newArray(int size) {
            return new NoxInfo[size];
        }
    };
}
