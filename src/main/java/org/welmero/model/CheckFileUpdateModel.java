package org.welmero.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import neptune.appinfo.AppInfo;
import neptune.events.EventRecordBuilder;
import neptune.events.MetricBuilder;
import neptune.events.SessionBuilder;
import neptune.sync.AppUpdateHandler;

import org.bridevo.propreader.PropReader;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.UpdateFileManager;
import org.welmero.util.NeptuneServerUtil;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.utils.ZeusUtils;

/**
 * This model requests app and file update information from the cloud server
 */
public class CheckFileUpdateModel extends BaseNeptuneRequest {

    /**
     * Names of asset files already reported in this request. addFilesFromDir skips any entry in
     * the "file" directory whose name is in this set, so the same name is not reported twice. This
     * class only adds to the set and never removes from it.
     */
    final HashSet<String> addedFileNames = new HashSet<>();

    public CheckFileUpdateModel(Context context) {
        super(context, "core");
    }

    @Override
    protected String getTempToken() {
        return generateTempToken();
    }

    @Override
    public byte getProtocolVersion() {
        return 6;
    }

    /**
     * With a local profile, a host count above 1 lets NeptuneServerUtil pick a host, and 1 or
     * below uses the host as is; the path is then appended. With no profile, the backup update
     * host and path are used.
     */
    @Override
    public String getServerUrl() {
        String serverUrl;
        AppInfo localProfile = getLocalProfile();
        if (localProfile != null) {
            String host = localProfile.getAppUpdateHost();
            int hostCount = localProfile.getAppUpdateHostCount();
            if (hostCount > 1) {
                serverUrl = NeptuneServerUtil.getRandomHost(host, hostCount) + localProfile.getAppUpdatePath();
            } else {
                serverUrl = host + localProfile.getAppUpdatePath();
            }
        } else {
            BackupUrlProfile profile = PlanetNeptune.getInstance().getNeptuneConfig().getBackupProfile();
            serverUrl = NeptuneServerUtil.getRandomHost(profile.updateHost, 1) + profile.appUpdatePath;
        }
        return serverUrl;
    }

    @Override
    public byte getXORKey() {
        return 91;
    }

    @Override
    public String getModelRequestTag() {
        return "remote_file";
    }

    /**
     * FlatBuffers needs every string, vector and child table built before the table that refers to
     * them. So all offsets are created first, then the session, then finish. An items offset of 0
     * leaves the field absent, when file cloud is off or no file qualifies.
     */
    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {
        Context context = getContext();
        String specialToken = AppUpdateHandler.getSpecialToken(context);
        ZeusKeyInfo publicKeyInfo = getPublicKeyInfo();
        int baseInfoOffset = createBaseInfo(builder, publicKeyInfo);
        int deviceInfoOffset = createDeviceInfo(builder);
        int[] approvedIds = buildAppInfoList(builder);
        int approvedInfoOffset = 0;
        if (PlanetNeptune.getInstance().getNeptuneConfig().isEnableFileCloudFunc()) {
            int[] itemIds = buildFileInfoList(builder);
            if (itemIds != null) {
                approvedInfoOffset = SessionBuilder.createFilesVector(builder, itemIds);
            }
        }
        int stringTokenOffset = ZeusUtils.createString(builder, specialToken);
        int sessionOffset = SessionBuilder.createSession(builder, stringTokenOffset, baseInfoOffset, deviceInfoOffset, 0, SessionBuilder.createAppsVector(builder, approvedIds), approvedInfoOffset, 0, createReferrerInfoBuildId(context, builder));
        builder.finish(sessionOffset);
        afterBuildRequest(builder, null);
        return true;
    }

    /**
     * Emits one record for each stored authorized package id except this app's own, then this
     * app's record last. The result is never empty.
     */
    int[] buildAppInfoList(FlatBufferBuilder builder) {
        Context context = getContext();

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (Exception ignore) {
        }
        // Hex MD5 of the installed APK file, sent with this app's own record.
        String apkMd5 = Hex.encodeHexString(HashUtil.getFileHash("MD5", new File(pi.applicationInfo.publicSourceDir)));
        List<String> authorizedAppIdSet = SharedPref.getStringList(getContext(), "bv", "a_a");
        List<Integer> approvedIds = new ArrayList<>();
        if (authorizedAppIdSet != null && !authorizedAppIdSet.isEmpty()) {
            for (String appId : authorizedAppIdSet) {
                if (!appId.equals(pkgName)) {
                    // add record.
                    int verCode = AppUpdateInfoAccessor.getApkVersion(getContext(), appId);
                    String apkMd5Sum = AppUpdateInfoAccessor.getFileMd5(getContext(), appId);
                    // The app's own package was skipped above, so this flag is always true here.
                    // Only the app's own record passes false.
                    int recordOffset = EventRecordBuilder.createRecord(builder, builder.createString(appId), verCode, ZeusUtils.createString(builder, apkMd5Sum), !appId.equals(pkgName));
                    approvedIds.add(recordOffset);
                }
            }
        }

        // The app itself.
        int selfRecord = EventRecordBuilder.createRecord(builder, builder.createString(pkgName), pi.versionCode, builder.createString(apkMd5), false);
        approvedIds.add(selfRecord);

        // createAppsVector takes a primitive int array, so the boxed list is copied.
        int[] appsData = new int[approvedIds.size()];
        for (int i = 0; i < appsData.length; i++) {
            appsData[i] = approvedIds.get(i);
        }
        return appsData;
    }

    /**
     * Asset files are added before the update directories so that addedFileNames is filled before
     * the directory scan checks it. Returns null rather than an empty array when nothing
     * qualifies.
     */
    private int[] buildFileInfoList(FlatBufferBuilder builder) {
        int[] itemIds = null;
        ArrayList<Integer> approvedIds = new ArrayList<>();
        addAssetFiles(builder, approvedIds);
        addUpdateDirFiles(builder, approvedIds);
        int size = approvedIds.size();
        if (size > 0) {
            itemIds = new int[size];
            for (int i = 0; i < size; i++) {
                itemIds[i] = approvedIds.get(i);
            }
        }
        return itemIds;
    }

    /**
     * Only the top level of assets is listed. For .ts and .sig, versions are compared on the name
     * without its suffix, against the file of that name in the app's private files directory. A
     * .p2 asset is compared by timestamp and keeps its suffix. An asset is reported only when its
     * version is strictly newer; equal versions are skipped.
     */
    private void addAssetFiles(FlatBufferBuilder builder, ArrayList<Integer> approvedIds) {
        Context context = getContext();
        AssetManager am = context.getAssets();
        String[] assetFiles = null;
        try {
            // On IOException the list stays null and no asset entries are added.
            assetFiles = am.list("");
        } catch (IOException ignore) {
        }
        if (assetFiles != null) {
            for (String assetFile : assetFiles) {
                int assetVer;
                String nameNoSuffix;
                if (assetFile.endsWith(".ts") || assetFile.endsWith(".sig")) {
                    String suffix = assetFile.endsWith(".ts") ? ".ts" : ".sig";
                    nameNoSuffix = assetFile.substring(0, assetFile.length() - suffix.length());
                    File flag = context.getFileStreamPath(nameNoSuffix);
                    assetVer = FileUtil.getAssetVersionCode(context, nameNoSuffix);
                    int flagVer = FileUtil.getFileVersionCode(flag.getAbsolutePath(), false);
                    if (assetVer <= flagVer) {
                        continue;
                    }
                } else if (assetFile.endsWith(".p2")) {
                    assetVer = PropReader.getAssetTimestamp(context, assetFile);
                    int flagVer = PropReader.getFilePathTimestamp(context, assetFile);
                    if (assetVer <= flagVer) {
                        continue;
                    }
                    nameNoSuffix = assetFile;
                } else {
                    continue;
                }
                addedFileNames.add(nameNoSuffix);
                int fileOffset = MetricBuilder.createMetric(builder, builder.createString(nameNoSuffix), assetVer, 0,
                        builder.createString("file"));
                approvedIds.add(fileOffset);
            }
        }
    }

    /**
     * Directories for which UpdateFileManager.getDir returns null are skipped.
     */
    private void addUpdateDirFiles(FlatBufferBuilder builder, ArrayList<Integer> approvedIds) {
        List<String> targetDirs = getScanDirs();
        FilenameFilter updateFileNameFilter = updateFileFilter;
        Context context = getContext();

        for (String targetDir : targetDirs) {
            File dir = UpdateFileManager.getDir(context, targetDir);
            if (dir != null) {
                // listFiles returns null if the directory can't be read; addFilesFromDir accepts
                // null.
                File[] files = dir.listFiles(updateFileNameFilter);
                addFilesFromDir(builder, approvedIds, files, targetDir);
            }
        }
    }

    /**
     * A .ts or .sig entry is reported under its companion file's name and version. For example,
     * "x.ts" reports "x" with the version read from "x". Entries whose version is 0 or less are
     * not reported. The duplicate check applies only to the "file" directory.
     */
    private void addFilesFromDir(FlatBufferBuilder builder, ArrayList<Integer> approvedIds, File[] files, String targetDir) {
        if (files != null) {
            boolean isFileDir = "file".equals(targetDir);
            for (File file : files) {
                int fver;
                String n = file.getName();
                String nameNoSuffix;
                if (n.endsWith(".ts") || n.endsWith(".sig")) {
                    String suffix = n.endsWith(".ts") ? ".ts" : ".sig";
                    nameNoSuffix = n.substring(0, n.length() - suffix.length());
                    // Reassigned so that the metric below uses the name without its suffix.
                    file = new File(file.getParentFile(), nameNoSuffix);
                    fver = FileUtil.getFileVersionCode(file.getAbsolutePath(), true);
                } else if (n.endsWith(".p2")) {
                    fver = PropReader.getFileTimestamp(file);
                    nameNoSuffix = n;
                } else {
                    continue;
                }
                if (isFileDir && addedFileNames.contains(nameNoSuffix)) {
                    continue;
                }
                if (fver > 0) {
                    int fileOffset = MetricBuilder.createMetric(builder, builder.createString(file.getName()), fver, 0, builder.createString(targetDir));
                    approvedIds.add(fileOffset);
                }
            }
        }
    }

    private final FilenameFilter updateFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File file, String name) {
            return name.endsWith(".ts") || name.endsWith(".p2") || name.endsWith(".sig");
        }
    };

    /**
     * A new mutable list is built on each call.
     */
    private List<String> getScanDirs() {
        return new ArrayList<>(Arrays.asList("file", "external:neptunePlus"));
    }
}
