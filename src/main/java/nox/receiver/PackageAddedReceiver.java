package nox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miralor.core.UpdateManager;

import org.welmero.bean.AppUpdateBean.ApkUpdateBean;
import org.welmero.update.AppUpdateInfoAccessor;

/**
 * When a package with stored update info is installed or replaced, hands that info to
 * UpdateManager again, so an update that is no longer needed is cleaned up.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(new PackageAddedReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        ApkUpdateBean bean = AppUpdateInfoAccessor.generateApkUpdateBean(context, data.getSchemeSpecificPart());
        if (bean.flags > -1) {
            UpdateManager.handleUpdateBean(context, bean);
        }
    }
}
