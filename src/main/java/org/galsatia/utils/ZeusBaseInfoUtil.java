package org.galsatia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.galsatia.ZeusFieldFlags;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusBaseInfo;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PhoneId;

/**
 * Collects the base info of a request from the request's getters and the device. Fields behind a
 * ZeusFieldFlags bit are read only when the request's field flags allow them; otherwise they stay
 * null, 0 or false.
 */
public class ZeusBaseInfoUtil {

    private static final int MB = 1024 * 1024;

    public static ZeusBaseInfo createZeusBaseInfo(Context context, XalRequest request) {
        ZeusFieldFlags flags = request.getFieldFlag();
        return new ZeusBaseInfo(createSystemInfo(context, request, flags), createHostInfo(context, request, flags),
                createNetworkInfo(context, request, flags));
    }

    private static ZeusBaseInfo.SystemInfo createSystemInfo(Context context, XalRequest request, ZeusFieldFlags flags) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        byte charging = 0;
        byte batteryLevel = 0;
        if (battery != null) {
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = (byte) (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            batteryLevel = (byte) (scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0);
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        long storageFree = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        long now = System.currentTimeMillis();
        return new ZeusBaseInfo.SystemInfo(context,
                flags.supportField(ZeusFieldFlags.FIELD_ANDROID_ID) ? PhoneId.getAndroidId(context) : null,
                flags.supportField(ZeusFieldFlags.FIELD_GAID) ? AdvertisingIdClientHelper.advertisingId : null,
                false,
                charging,
                batteryLevel,
                telephony != null ? telephony.getSimCountryIso() : null,
                Locale.getDefault().toString(),
                request.getFakeIp(),
                now,
                (short) (TimeZone.getDefault().getOffset(now) / 60000),
                (int) (memory.availMem / MB),
                (int) (storageFree / MB),
                flags.supportField(ZeusFieldFlags.FIELD_SDK_LEVEL) ? Build.VERSION.SDK_INT : 0,
                flags.supportField(ZeusFieldFlags.FIELD_OS_VERSION) ? Build.VERSION.RELEASE : null,
                flags.supportField(ZeusFieldFlags.FIELD_INSTALL_NON_MARKET_APPS) && GPUtil.canInstallNonMarketApp(context),
                NetworkInfoUtil.isNetworkRoaming(context),
                flags.supportField(ZeusFieldFlags.FIELD_ELAPSED_REALTIME) ? SystemClock.elapsedRealtime() : 0L,
                flags.supportField(ZeusFieldFlags.FIELD_GP_VERSION) ? versionName(context, GPUtil.GOOGLE_PLAY_PKGNAME) : null,
                flags.supportField(ZeusFieldFlags.FIELD_GMS_VERSION) ? versionName(context, "com.google.android.gms") : null);
    }

    private static ZeusBaseInfo.HostInfo createHostInfo(Context context, XalRequest request, ZeusFieldFlags flags) {
        String packageName = context.getPackageName();
        String versionName = request.getAppVersionName();
        if (TextUtils.isEmpty(versionName)) {
            versionName = versionName(context, packageName);
        }
        short isSystem = 0;
        if (flags.supportField(ZeusFieldFlags.FIELD_IS_SYSTEM)) {
            isSystem = (short) ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
        }
        return new ZeusBaseInfo.HostInfo(
                request.getClientId(context),
                request.getChannelId(context),
                request.getModuleName(),
                packageName,
                PackageInfoUtil.getSelfVersionCode(context),
                versionName,
                flags.supportField(ZeusFieldFlags.FIELD_SIG_HASH) ? Hex.encodeHexString(request.getSignatureHash()) : null,
                flags.supportField(ZeusFieldFlags.FIELD_INSTALL_SOURCE) ? request.getInstallerSource() : null,
                PackageInfoUtil.getPackageFirstInstallTime(context, packageName),
                PackageInfoUtil.getPackageUpdateTime(context, packageName),
                isSystem,
                request.getTags(context),
                request.getToken(context),
                // App ids are package names (see the authorised app ids of the file update check).
                flags.supportField(ZeusFieldFlags.FIELD_APP_ID) ? packageName : null,
                request.getOldClientId());
    }

    private static ZeusBaseInfo.NetworkInfo createNetworkInfo(Context context, XalRequest request, ZeusFieldFlags flags) {
        String networkInterface = request.getNetworkInterfaceName();
        if (networkInterface == null) {
            networkInterface = NetworkUtil.getNetworkInterfaceName();
        }
        return new ZeusBaseInfo.NetworkInfo(networkInterface,
                flags.supportField(ZeusFieldFlags.FIELD_IS_VPN) && NetworkUtil.isVpn(context, networkInterface),
                flags.supportField(ZeusFieldFlags.FIELD_IS_PROXY) && !TextUtils.isEmpty(System.getProperty("http.proxyHost")),
                flags.supportField(ZeusFieldFlags.FIELD_NETWORK_TYPE) ? NetworkInfoUtil.getConnectionType(context) : 0);
    }

    private static String versionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
