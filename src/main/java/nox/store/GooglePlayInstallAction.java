/*
 * Install action that opens the info's Play Store page and falls back to the APK install action
 * when starting that activity throws. execute reports the attempt to the configured reporter, if
 * there is one. It returns true when the page opened, and otherwise the fallback's result.
 */
package nox.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.INoxAction;
import com.miralor.INoxReporter;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import nox.action.ApkInstallAction;

import org.obvabex.common.utils.PackageInfoUtil;

public class GooglePlayInstallAction implements INoxAction {

    private final NoxInfo info;
    private String source;

    @Override
    public boolean call(Object o) {
        // The raw interface passes an Object, which is cast to Context here.
        return execute((Context) o);
    }

    public GooglePlayInstallAction(NoxInfo info, String source) {
        this.info = info;
        this.source = source;
    }

    public boolean execute(Context context) {
        INoxReporter reporter = UpdateManager.getInstance().getConfig().getNoxReporter();
        if (reporter != null) {
            reporter.onGpInstallActionExecute();
        }
        return openMarket(context, info, source);
    }

    /**
     * try to open Google Play
     *
     * @param context Context
     * @param info    Info
     * @param source  Source
     * @return return true if open
     */
    private static boolean openMarket(final Context context, final NoxInfo info, String source) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(info.getGooglePlayMarketUri()));
        // Required because the context may be the application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final boolean installed = PackageInfoUtil.isInstalled(context, "com.android.vending");
        // When the Play Store app is installed the intent is pinned to it; otherwise any app that
        // handles the market URI may open it.
        if (installed) {
            intent.setPackage("com.android.vending");
        }

        boolean result = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            result = new ApkInstallAction(info, false, source).installApk(context);
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
