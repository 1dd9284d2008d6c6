package org.welmero;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import neptune.error.NeptuneException;

import org.obvabex.common.utils.ProcessUtil;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.download.NeptuneDownloader;
import org.welmero.statistics.IStatisticsListener;

/**
 * Neptune's settings. The app subclasses it and overrides what it sets; Neptune.init takes it.
 * The persist process is the one named after the package given here.
 */
public class NeptuneConfigBuilder {
    private final String packageName;
    private IStatisticsListener statisticListener;
    private NeptuneDownloader downloader;
    private boolean runningPersistProcess;

    public NeptuneConfigBuilder(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Run by init before anything else reads the config.
     */
    public void checkConfig(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            throw new NeptuneException("fail, NeptuneConfigBuilder needs the package name");
        }
        statisticListener = createStatisticListener();
        runningPersistProcess = packageName.equals(ProcessUtil.getCurrentProcessName());
    }

    protected IStatisticsListener createStatisticListener() {
        return null;
    }

    public IStatisticsListener getStatisticListener() {
        return statisticListener;
    }

    public boolean isRunningPersistProcess() {
        return runningPersistProcess;
    }

    public String getVersionName() {
        return null;
    }

    public BackupUrlProfile getBackupProfile() {
        return null;
    }

    /**
     * Counts of the user's behaviour sent with the secondary activation.
     */
    public Map<String, Integer> getBehaviorStats() {
        return null;
    }

    /**
     * Other SDKs' ids of this device sent with the secondary activation.
     */
    public Map<String, String> getThirdIds() {
        return null;
    }

    public String getOldClientID() {
        return null;
    }

    public String getFakeIp() {
        return null;
    }

    public boolean isPad() {
        return false;
    }

    public boolean isEnableRemoteConfigFunc() {
        return true;
    }

    public boolean isEnableFileCloudFunc() {
        return true;
    }

    public NeptuneDownloader getDownloader() {
        return downloader;
    }

    public void setDownloader(NeptuneDownloader downloader) {
        this.downloader = downloader;
    }
}
