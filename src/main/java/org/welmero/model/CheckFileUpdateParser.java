package org.welmero.model;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;

import neptune.events.ActionRecord;
import neptune.events.Batch;
import neptune.events.KeyValue;
import neptune.sync.AppUpdateHandler;
import neptune.sync.ReportUploader;

import org.welmero.bean.AppUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;
import org.welmero.update.UpdateFileManager;

/**
 * Parses the update check response, hands app and file updates to their managers, and logs a
 * finished event with the counts.
 */
public class CheckFileUpdateParser extends NeptuneParser<AppUpdateBean> {

    private String requestType;
    /**
     * Set when the parser is created, so processTime counts from construction, not only the parse.
     */
    private long startTime = System.currentTimeMillis();

    public CheckFileUpdateParser(Context context, String requestType) {
        super(context);
        this.requestType = requestType;
    }

    @Override
    protected AppUpdateBean onParseFlatBuffer(ByteBuffer buffer) {
        ActionRecord record = ActionRecord.getRoot(buffer);
        int result = record.getErrorCode();
        // Code 12 is also non-zero, so it still reaches the failure event below.
        if (result == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        // Only error code 0 with data type 1 and present data yields a bean. Error code 0
        // otherwise returns null without logging any event.
        if (result == 0) {
            int dataType = record.getDataType();
            if (dataType == 1) {
                Batch payload = new Batch();
                if (record.getData(payload) != null) {
                    AppUpdateBean bean = new AppUpdateBean(payload);
                    Context context = getContext();
                    AppUpdateHandler.applyUpdate(context, bean);
                    int apkCount = handleAppUpdate(context, bean);
                    boolean isSelfUpdate = isSelfUpdate(context, bean);
                    int fileCount  = handleFileUpdate(context, bean);
                    
                    long processTime = System.currentTimeMillis() - startTime;
                    Bundle bundle = NeptuneStatisticsHelper.createCheckUpdateFinishedBundle(requestType, result, processTime, apkCount, isSelfUpdate, fileCount);
                    logEvent(bundle);

                    ReportUploader.report(context, payload, new ReportUploader.ItemProvider<Batch>() {
                        @Override
                        public int count(Batch data) {
                            return data.getGlobalConfigsLength();
                        }

                        @Override
                        public KeyValue getItem(Batch data, int index) {
                            return data.getGlobalConfigs(index);
                        }
                    });
                    return bean;
                }
            }
        } else {
            long processTime = System.currentTimeMillis() - startTime;
            Bundle bundle = NeptuneStatisticsHelper.createCheckUpdateFinishedBundle(requestType, result, processTime, 0, false, 0);
            logEvent(bundle);
        }
        return null;
    }

    /**
     * Returns the number of apk entries. For each entry that is not this app, the whole list is
     * saved and a download check runs again. An empty list clears this app's stored update info
     * and still notifies the receiver.
     */
    protected int handleAppUpdate(Context context, AppUpdateBean bean) {
        AppUpdateManager appUpdateManager = AppUpdateManager.getInstance(getContext());

        int apkCount = 0;
        if (!bean.apkUpdateBeans.isEmpty()) {
            apkCount = bean.apkUpdateBeans.size();
            for (AppUpdateBean.ApkUpdateBean apkUpdateBean : bean.apkUpdateBeans) {
                boolean isSelfUpdate = apkUpdateBean.packageName.equals(context.getPackageName());
                if (isSelfUpdate) {
                    appUpdateManager.sendAppUpdateReceiver(apkUpdateBean.packageName, requestType);
                } else {
                    appUpdateManager.saveUpdateApkList(bean.apkUpdateBeans);
                    appUpdateManager.checkDownloadRightnow(bean, requestType);
                }
            }
        } else {
            // bean is empty, and so clean self update data.
            AppUpdateInfoAccessor.clear(context, context.getPackageName());
            appUpdateManager.sendAppUpdateReceiver(context.getPackageName(), requestType);
        }

        return apkCount;
    }

    /**
     * True if any apk entry targets this app's own package.
     */
    protected boolean isSelfUpdate(Context context, AppUpdateBean bean) {
        for (AppUpdateBean.ApkUpdateBean update : bean.apkUpdateBeans) {
            if (update.packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The count and onFileUpdatesFound do not depend on the file cloud option. Per-file updates
     * run only when it is enabled.
     */
    protected int handleFileUpdate(Context context, AppUpdateBean bean) {
        int fileCount = 0;
        if (!bean.fileUpdateBeans.isEmpty()) {
            fileCount = bean.fileUpdateBeans.size();
            UpdateFileManager.onFileUpdatesFound(context);
            boolean fileCloudOption = PlanetNeptune.getInstance().getNeptuneConfig().isEnableFileCloudFunc();
            if (fileCloudOption) {
                for (AppUpdateBean.FileUpdateBean fileUpdateBean : bean.fileUpdateBeans) {
                    if (UpdateFileManager.isImmediate(fileUpdateBean)) {
                        UpdateFileManager.updateImmediately(context, fileUpdateBean);
                    } else {
                        UpdateFileManager.updateDeferred(context, fileUpdateBean);
                    }
                }
            }
        }
        return fileCount;
    }

    /**
     * Protected so that subclasses can redirect the event.
     */
    protected void logEvent(Bundle bundle) {
        NeptuneStatistics.logEvent(67297653, bundle, true);
    }
}
