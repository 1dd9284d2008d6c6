/*
 * Stand-in for the Play Store (a host not rebuilt): its install-referrer service, which the
 * installreferrer library's client binds (com.android.vending, action
 * com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE). It answers the referrer that
 * -Dinstall.referrer gives, else the one the Play Store gives an organic install, clicked a minute
 * and installed half a minute before it is asked. Device is the app's Application under AppRunner:
 * it installs the Play Store and its service on the device before the app's providers start, and
 * grants the Play Store's binding permission (a normal one) when the app's manifest asks for it.
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.Arrays;

public class PlayStore extends IGetInstallReferrerService.Stub {

    @Override
    public Bundle c(Bundle request) {
        long now = System.currentTimeMillis() / 1000;
        Bundle answer = new Bundle();
        answer.putString("install_referrer", System.getProperty("install.referrer", "utm_source=google-play&utm_medium=organic"));
        answer.putLong("referrer_click_timestamp_seconds", now - 60);
        answer.putLong("install_begin_timestamp_seconds", now - 30);
        return answer;
    }

    public static class Device extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            String permission = "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE";
            try {
                if (Arrays.asList(base.getPackageManager().getPackageInfo(base.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission)) {
                    shadowOf(this).grantPermissions(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ServiceInfo service = new ServiceInfo();
            service.packageName = "com.android.vending";
            service.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
            PackageInfo store = new PackageInfo();
            store.packageName = service.packageName;
            store.versionCode = 80837300;
            store.services = new ServiceInfo[]{service};
            shadowOf(base.getPackageManager()).installPackage(store);
            ComponentName component = new ComponentName(service.packageName, service.name);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component), component, new PlayStore());
        }
    }
}
