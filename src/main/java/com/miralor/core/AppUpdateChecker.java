/*
 * Runs a server check for updates and reacts to it in two places. The parser subclass receives the
 * parsed AppUpdateBean and, for this app's package, clears stored update info or sends an update
 * broadcast. Separately, checkUpdate's callback reloads the stored NoxInfo after a successful
 * request and passes it to an EmptyUpdateAction. Failed requests are ignored.
 */
package com.miralor.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.miralor.NoxUpdateAction;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoLoader;

import org.welmero.bean.AppUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.CheckFileUpdateModel;
import org.welmero.model.CheckFileUpdateParser;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusRequestResult;

public class AppUpdateChecker extends CheckFileUpdateParser {
    private String source;

    public AppUpdateChecker(Context context, String source) {
        super(context,source);
        this.source = source;
    }

    @Override
    protected void logEvent(Bundle bundle) {

    }

    @Override
    protected int handleAppUpdate(Context context, AppUpdateBean bean) {
        if (bean != null ) {
            AppUpdateManager updateManager = AppUpdateManager.getInstance(getContext());
            // An empty list means no updates, so stale stored info for this package is cleared
            // before the broadcast. A non-empty list broadcasts only for entries naming this
            // package, once per matching entry.
            if(bean.apkUpdateBeans.isEmpty()){
                AppUpdateInfoAccessor.clear(context, context.getPackageName());
                updateManager.sendAppUpdateReceiver(context.getPackageName(),source);
            }else {
                for(AppUpdateBean.ApkUpdateBean apkUpdateBean:bean.apkUpdateBeans){
                    if(apkUpdateBean.packageName.equals(context.getPackageName())){
                       updateManager.sendAppUpdateReceiver(apkUpdateBean.packageName,source);
                    }
                }
            }
        }
        // The result is always 0, whatever the bean held.
        return 0;
    }

    @Override
    protected boolean isSelfUpdate(Context context, AppUpdateBean bean) {
        return false;
    }

    @Override
    protected int handleFileUpdate(Context context, AppUpdateBean bean) {
        return super.handleFileUpdate(context, bean);
    }

    public static void checkUpdate(final Context context, String source) {
        final CheckFileUpdateModel model = new CheckFileUpdateModel(context);
        PlanetNeptune.getInstance().asyncExecuteModel(model, new ZeusNetworkCallback<AppUpdateBean>() {
            @Override
            public void onFinished(ZeusRequestResult<AppUpdateBean> appUpdate) {
                // Only error code 0 counts as success, and the NoxInfo is read by NoxInfoLoader
                // for this package rather than taken from the response object.
                if (appUpdate.zeusErrorCode == 0) {
                    Pair pair = NoxInfoLoader.load(context, context.getPackageName());
                    if (pair != null && pair.first != null) {
                        EmptyUpdateAction emptyAction = new EmptyUpdateAction(context);
                        emptyAction.doUpdate((NoxInfo) pair.first);
                    }
                }
            }

            @Override
            public void onFail(Exception exception) {
            }
        }, new AppUpdateChecker(context, source));
    }

    /**
     * An update action whose onUpdate does nothing and whose source is the empty string.
     */
    public static class EmptyUpdateAction extends NoxUpdateAction {
        public EmptyUpdateAction(Context context) {
            super(context, "");
        }

        @Override
        public void onUpdate(NoxInfo info) {
        }
    }

}
