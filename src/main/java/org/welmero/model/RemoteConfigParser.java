/*
 * Reads the remote-config response FlatBuffer, applies the returned module configs, and reports
 * the outcome as one statistics event. The constructor records a start time, so the reported cost
 * covers the time from parser creation to parsing. On success, the module list goes to
 * RemoteConfigHandler and ReportUploader. The event then carries a module count, a version summary
 * sorted by module name, the config count and one randomly chosen config pair. Any other outcome
 * logs the same event with -1 counts and "NULL" texts. parseResponse returns whether the update
 * was applied.
 */
package org.welmero.model;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import neptune.events.KeyValue;
import neptune.flat.ModuleListTable;
import neptune.flat.RootTable;
import neptune.sync.ReportUploader;
import neptune.sync.RemoteConfigHandler;

import org.welmero.NeptuneConfig;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;
import org.galsatia.model.FundamentalRequest;
import org.galsatia.model.IZeusRequest;

/**
 * 远程配置更新响应信息解析
 */
public class RemoteConfigParser extends NeptuneParser {

    /**
     * Millisecond clock value at construction, used as the base for the cost figure in both
     * events.
     */
    private long startTime;

    /**
     * Module name that is reported in the statistics event. It can differ from the request's own
     * module name, which is used only in the log line.
     */
    private String moduleName;


    public RemoteConfigParser(Context context, String moduleName) {
        super(context);
        this.startTime = System.currentTimeMillis();
        this.moduleName = moduleName;
    }

    @Override
    protected Object onParseFlatBuffer(ByteBuffer byteBuffer) {
        return parseResponse(byteBuffer);
    }

    protected Boolean parseResponse(ByteBuffer byteBuffer) {
        RootTable rootTable = RootTable.getRootAs(byteBuffer);
        int result = rootTable.getErrorCode();
        boolean ret = false;
        IZeusRequest request = getRequest();
        String moduleAndPrefix = null;
        if (request instanceof FundamentalRequest) {
            moduleAndPrefix = ((FundamentalRequest) request).getModuleName();
        }
        if (NeptuneConfig.KEY_LOG_ENABLE) {
            Log.i("UPCP", "[Server #" + rootTable.getLogId() + "] Result = " + result + ", Message = " + rootTable.getErrorMsg() + ", " + moduleAndPrefix);
        }
        // Error code 12 only adds a warning log; the response still goes on to the failure event
        // below.
        if (result == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        // Success needs both result 0 and data type 1. Missing data also falls through to the
        // failure event.
        if (result == 0 && rootTable.getDataType() == 1) {
            ModuleListTable moduleList = new ModuleListTable();
            // A successful code with no data table is treated as a failure, so ret stays false.
            if (rootTable.getData(moduleList) != null) {
                RemoteConfigUpdateBean updateBean = new RemoteConfigUpdateBean(moduleList);

                RemoteConfigHandler.applyRemoteConfig(getContext(), updateBean);
                // The uploader is given a provider that reads items from the module list's global
                // config entries, by count and index.
                ReportUploader.report(getContext(), moduleList, new ReportUploader.ItemProvider<ModuleListTable>() {
                    @Override
                    public int count(ModuleListTable card) {
                        return card.getGlobalConfigCount();
                    }

                    @Override
                    public KeyValue getItem(ModuleListTable card, int i) {
                        return card.getGlobalConfig(i);
                    }
                });
                long cost = System.currentTimeMillis() - startTime;
                // 统计模块个数和 moduleVersion
                // moduleVersion 排序：模块名升序
                int updateModuleCount = updateBean.moduleBeanList.size();
                StringBuilder moduleVersion = new StringBuilder();
                List<RemoteConfigUpdateBean.ConfigUpdateBean> updateBeans = new ArrayList<RemoteConfigUpdateBean.ConfigUpdateBean>();
                // The list is copied before sorting so the bean's own order is left unchanged.
                List<RemoteConfigUpdateBean.ModuleBean> moduleBeans = new ArrayList<RemoteConfigUpdateBean.ModuleBean>(updateBean.moduleBeanList);
                Collections.sort(moduleBeans, new Comparator<RemoteConfigUpdateBean.ModuleBean>() {
                    @Override
                    public int compare(RemoteConfigUpdateBean.ModuleBean o1, RemoteConfigUpdateBean.ModuleBean o2) {
                        return o1.moduleName.compareTo(o2.moduleName);
                    }
                });
                for (RemoteConfigUpdateBean.ModuleBean moduleBean : moduleBeans) {
                    // Each module adds "name=vc|", so modules b (vc 2) and a (vc 1) give
                    // "a=1|b=2|" before the trailing bar is removed.
                    moduleVersion.append(moduleBean.moduleName).append('=').append(moduleBean.vc).append('|');
                    updateBeans.addAll(moduleBean.configUpdateBeanList);
                }
                // 删除最后一个 '|'
                if (moduleVersion.length() > 0) {
                    moduleVersion.deleteCharAt(moduleVersion.length() - 1);
                }
                int configUpdateCount = updateBeans.size();
                String configNameTest = "NULL";
                String configValueTest = "NULL";
                if (!updateBeans.isEmpty()) {
                    // One config pair is picked at random, so repeated reports of the same update
                    // may sample different entries; with no configs, "NULL" is sent for both name
                    // and value.
                    int index = new Random().nextInt(updateBeans.size());
                    configNameTest = updateBeans.get(index).configName;
                    configValueTest = updateBeans.get(index).configValue;
                }
                NeptuneStatistics.logEvent(67280501,
                        NeptuneStatisticsHelper.createRemoteConfigEndBundle(moduleName, cost, result, updateModuleCount, moduleVersion.toString(), configUpdateCount, configNameTest, configValueTest), true);
                ret = true;
            }
        }
        // Exactly one event is logged per parse, either the detailed success event or this one
        // with -1 counts.
        if (!ret) {
            long cost = System.currentTimeMillis() - startTime;
            NeptuneStatistics.logEvent(67280501,
                    NeptuneStatisticsHelper.createRemoteConfigEndBundle(moduleName, cost, result, -1, "NULL", -1, "NULL", "NULL"), true);
        }

        return ret;
    }
}
