/*
 * Acts as a startup hook: the platform creates this provider and calls onCreate before any
 * activity runs, and onCreate wires up the app's SDKs, while the data operations do nothing.
 * onCreate stores the application in GlobalContext, fills the static version fields, installs and
 * configures Neptune, Nox and Alex, then grants consent outside Europe and logs a one-time
 * activation event. The static version fields are later read by the Neptune config and by
 * LibConfig. An activity lifecycle callback counts started activities, keeps a weak reference to
 * the latest started one and logs each create and start.
 */
package com.sylatec;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

import com.miralor.Nox;
import com.miralor.NoxInitConfig;
import com.miralor.R;

import org.zenlatec.analytics.Alex;
import org.obvabex.common.sp.InnerSharedPref;
import org.obvabex.common.utils.FantasyUtils;
import org.welmero.Neptune;
import org.welmero.NeptuneConfigBuilder;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.statistics.IStatisticsListener;
import org.uma.GlobalContext;

/**
 * ContentProvider用于headless运行
 */
public class InitProvider extends ContentProvider {
    private static final boolean DEBUG = true;
    private static final String TAG = "AppApplication";

    /**
     * Data operations are inert: delete and update report zero rows, while getType, insert and
     * query return null.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Application application = (Application) getContext().getApplicationContext();
        // Must run first, because initVersionInfo and LibConfig fetch the context back through
        // GlobalContext.getContext().
        GlobalContext.init(application);
        // Runs before initNeptune so that the config's getVersionName returns the filled name
        // rather than null.
        initVersionInfo();
        Neptune.install(application);
        Alex.install(application);

        initNeptune(application);
        // Nox reads the Neptune config, so it starts after initNeptune.
        Nox.init(application, new NoxInitConfig() {
            @Override
            public int getNotificationIconRes() {
                return R.drawable.nox_small_icon;
            }

            @Override
            public String getOfficialUrl() {
                return null;
            }
        });
        initAlex(application);

        // The check uses the mobile country code. Outside Europe, consent is applied at once in
        // FantasyUtils, Neptune and Alex. Inside Europe, these steps wait for
        // LibConfig.onConsentAgree.
        if (!LibConfig.isEurope()) {
            Log.i(TAG, "onCreate:  非欧盟地区, 直接同意GDPR");
            FantasyUtils.setFantasyAgree(application, true);
            Neptune.setUncoupledFantasyAgree(application, true);
            Alex.closeStrictMode();
        }
        // Runs after Alex is initialized, and logs through AnalyticsUtil without waiting for
        // consent.
        recordActivate();
        return true;
    }

    /**
     * Logs the activation event at most once, guarded by the "a_t_s" timestamp in the "MainAlex"
     * preferences, where 0 means not yet logged. If installed and later updated, the two install
     * times differ, so nothing is logged or stored, and every later launch repeats the check and
     * skips again.
     */
    private void recordActivate() {
        Context context = getContext();
        SharedPreferences mainPreferences = InnerSharedPref.getSharedPreferences(context, "MainAlex");
        long activateTimeStamp = mainPreferences.getLong("a_t_s", 0);
        Log.i(TAG, "recordActivate: 激活打点时间=" + activateTimeStamp);
        if (activateTimeStamp == 0) { //打点时间为0，即还没有打点过激活事件

            boolean firstInstall = true; //只有首次安装且未更新过的才打点
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo pi = packageManager.getPackageInfo(context.getPackageName(), 0);
                //firstInstallTime 只会在首次安装时才会赋值
                //lastUpdateTime 在更新app后会赋值
                firstInstall = pi.firstInstallTime == pi.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure firstInstall stays true, so the event is still logged.
                Log.e(TAG, "recordActivate: ", e);
            }

            if (firstInstall) {
                AnalyticsUtil.logEventBeforeAgree(AnalyticsUtil.XALEX_ACTIVATE);
                //这个时间戳仅为打点时间记录
                mainPreferences.edit().putLong("a_t_s", System.currentTimeMillis()).apply();
            }
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    /**
     * Weak so a stopped activity can be collected. It is replaced on every start and cleared when
     * the referenced activity stops.
     */
    static WeakReference<Activity> sForegroundActivityRef;
    /**
     * Hosts and paths handed to Neptune through BackupUrlProfile in initNeptune.
     */
    static class BackupUrls {
        static final String ACTIVATE_HOST = "http://r.vendor.example";
        static final String ACTIVATE_SERVER_PATH = "/v1/r/ra"; //激活上报
        static final String PROFILE_UPDATE_PATH = "/v2/c/u";
        static final String APP_UPDATE_PATH = "/v3/f/u";      //应用更新
        static final String UPDATE_HOST = "http://u.vendor.example";
    }
    /**
     * Filled by initVersionInfo. They stay 0 and null if the package lookup fails.
     */
    static int VERSION_CODE;
    static String VERSION_NAME;

    public static void initVersionInfo() {
        Context context = GlobalContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The suffix is appended to the platform name; for example, "2.3" becomes "2.3.1001".
            VERSION_NAME = packageInfo.versionName + ".1001";
            VERSION_CODE = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "initVersionInfo: ", e);
        }
    }

    private void initNeptune(Application context) {
        Neptune.init(context, new NeptuneConfigBuilder(context.getPackageName()) {
            @Override
            protected IStatisticsListener createStatisticListener() {
                return new IStatisticsListener() {
                    // Each Neptune statistic is forwarded to an Alex logger named by its tag, with
                    // immediate flushing enabled.
                    @Override
                    public void logEvent(int eventId, String tag, Bundle bundle) {
                        // Neptune的数据希望快点上报
                        Alex.newLogger(tag).config().enableFlushImmediately().logEvent(eventId, bundle);
                    }
                };
            }

            @Override
            public String getVersionName() {
                return VERSION_NAME;
            }

            @Override
            public BackupUrlProfile getBackupProfile() {
                return new BackupUrlProfile(BackupUrls.ACTIVATE_HOST, BackupUrls.UPDATE_HOST, BackupUrls.ACTIVATE_SERVER_PATH,
                        BackupUrls.PROFILE_UPDATE_PATH, BackupUrls.APP_UPDATE_PATH);
            }

            @Override
            public Map getBehaviorStats() {
                return null;
            }

        });

        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started minus stopped activities. It returns to 0 when the app goes to the
            // background, so 1 marks the first visible activity.
            private int appActivityLiveCount;

            @Override

            public void onActivityCreated(Activity activity, Bundle bundle) {
                String localClassName = activity.getLocalClassName();
                Bundle extras = new Bundle();
                extras.putString("name_s", localClassName);
                extras.putString("type_s", "onCreate");
                AnalyticsUtil.logEventBeforeAgree(AnalyticsUtil.XALEX_SHOW, extras);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appActivityLiveCount++;
                String localClassName = activity.getLocalClassName();

                Log.d(TAG, "onActivityStarted() called with: activity = [" + localClassName + "], " + appActivityLiveCount);

                // Drops the previous activity's reference before the new one is stored.
                if (sForegroundActivityRef != null) {
                    sForegroundActivityRef.clear();
                }

                Bundle extras = new Bundle();
                extras.putString("name_s", localClassName);
                extras.putString("type_s", "onStart");
                AnalyticsUtil.logEventBeforeAgree(AnalyticsUtil.XALEX_SHOW, extras);

                sForegroundActivityRef = new WeakReference<Activity>(activity);

                // Fires only when the started activity is the only live one and its name ends with
                // "UnityPlayerActivity". Because the count falls back to 0 in the background,
                // returning to that activity later fires it again.
                if (appActivityLiveCount == 1 && localClassName.endsWith("UnityPlayerActivity")) { // 只有第一个Activity启动
                    Neptune.onMainActivityStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appActivityLiveCount--;
                // Clears only if the stopped activity is the one referenced. When switching from A
                // to B, B starts before A stops, so the reference already points to B and is kept.
                if (sForegroundActivityRef != null && activity == sForegroundActivityRef.get()) {
                    sForegroundActivityRef.clear();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }




    /**
     * The callback is registered before Alex.init. On each status collection, it copies the
     * Unity-set user properties and a fixed "jv_s" value into the query extras.
     */
    private void initAlex(Application context) {
        //Alex收集状态时附加用户属性
        Alex.registerCallBack(new Alex.InitCallback() {

            @Override
            public void onCollectStatus(Bundle queryExtras) {
                Bundle userProfiles = AnalyticsUtil.userProfiles;
                Log.i(TAG, "Unity设置的用户属性: " + userProfiles);
                queryExtras.putAll(userProfiles);
                queryExtras.putString("jv_s", "201811232109");
            }
        });

        // Alex is built from the AlexConfigBuildImpl class rather than an instance.
        Alex.init(context, AlexConfigBuildImpl.class);
    }
}
