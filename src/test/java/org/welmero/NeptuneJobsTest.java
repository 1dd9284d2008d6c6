package org.welmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import neptune.config2.ConfigPrefs;
import neptune.sync.ReportUploader;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.FantasyUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.uma.GlobalContext;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.delegate.IModuleAccessor;
import org.welmero.delegate.INeptuneReporter;
import org.welmero.extention.ActivityEventManager;
import org.welmero.extention.NeptuneSaveVersionUser;
import org.welmero.extention.PlanetNeptune;
import org.welmero.receiver.InstallReferrerTracker;
import org.welmero.statistics.IStatisticsListener;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;
import org.welmero.update.DoNotDownloadHelper;

import stubs.server.NeptuneRoutes;
import stubs.server.StandInServer;
import stubs.server.ZeusCodec;

/** Neptune's jobs, started as com.sylatec.InitProvider starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NeptuneJobsTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> told = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Application app;
    private long started;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZeusCodec.installKey(app);
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the last start's deferred tasks and the scheduler's last task end before the next
        // test's start.
        settle(started + 2500 - System.currentTimeMillis());
        Field tasks = ActivityEventManager.class.getDeclaredField("singleExecutor");
        tasks.setAccessible(true);
        ((ExecutorService) tasks.get(null)).submit(() -> { }).get(40, TimeUnit.SECONDS);
        if (server != null) {
            server.stop();
        }
        NeptuneRoutes.reset();
    }

    /** Forgets what a process keeps in static fields, as when the app starts again. */
    private void newProcess() throws Exception {
        clear(PlanetNeptune.class, "installed", "initialized", "uncoupledFantasyAgree");
        clear(Class.forName("org.welmero.extention.NeptuneScheduler"), "instance", "initialized", "firstCheckDone");
        clear(ActivityEventManager.class, "screenReceiver", "triggerEnabled");
        clear(NeptuneSaveVersionUser.class, "hasInstallChanged");
        clear(SharedPref.class, "crossProcessPref");
        clear(AppUpdateManager.class, "instance");
        clear(DoNotDownloadHelper.class, "instance");
        clear(ReportUploader.class, "lastReportTime");
        clear(InstallReferrerTracker.class, "cachedDetails");
        clear(com.syrenor.downloadlibrary.DownloadManager.class, "sInstance");
        for (INeptuneReporter reporter : new ArrayList<>(PlanetNeptune.getNeptuneReporterList())) {
            PlanetNeptune.removeNeptuneReporter(reporter);
        }
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getName().startsWith("org.welmero.extention")) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
    }

    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Class<?> t = field.getType();
            field.set(null, t == boolean.class ? Boolean.FALSE : t == long.class ? (Object) 0L : null);
        }
    }

    /** Starts the server and Neptune as InitProvider.onCreate does; agreed: outside Europe. */
    private void start(boolean agreed) throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        started = System.currentTimeMillis();
        GlobalContext.init(app);
        Neptune.install(app);
        Neptune.init(app, new NeptuneConfigBuilder(app.getPackageName()) {
            @Override
            protected IStatisticsListener createStatisticListener() {
                return new IStatisticsListener() {
                    @Override
                    public void logEvent(int eventId, String tag, Bundle bundle) {
                        events.add(eventId + " " + tag + " " + bundle);
                    }
                };
            }

            @Override
            public String getVersionName() {
                return "1.0.1001";
            }

            @Override
            public BackupUrlProfile getBackupProfile() {
                return new BackupUrlProfile("http://r.vendor.example", "http://u.vendor.example", "/v1/r/ra", "/v2/c/u", "/v3/f/u");
            }

            @Override
            public Map getBehaviorStats() {
                return null;
            }
        });
        PlanetNeptune.addNeptuneReporter(new INeptuneReporter.SimpleNeptuneReporter() {
            @Override
            public void onRemoteConfigUpdate(RemoteConfigUpdateBean bean) {
                for (RemoteConfigUpdateBean.ModuleBean module : bean.moduleBeanList) {
                    told.add("config " + module.moduleName);
                }
            }

            @Override
            public void onFileUpdate(String name, String path) {
                told.add("file " + name);
            }

            @Override
            public void onActivateSuccess(ActivationBean bean) {
                told.add("activated " + bean.reason + " " + bean.clientId);
            }
        });
        if (agreed) {
            FantasyUtils.setFantasyAgree(app, true);
            Neptune.setUncoupledFantasyAgree(app, true);
        }
    }

    /** Runs the main looper until the condition holds (40 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    private static boolean has(List<String> lines, String part) {
        for (String e : lines) {
            if (e.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activationIsReportedOnceAndTheAnswerKept() throws Exception {
        start(true);
        await(() -> has(told, "activated start") && server.count("neptune update") == 1);
        assertEquals(1, server.count("activation reason=start"));
        assertTrue(told.contains("activated start " + RegistrationUtil.getClientIdFormSharePref(app)));
        assertEquals(1, SharedPref.getInt(app, "neptune", "v", 0));
        assertFalse(RegistrationUtil.getToken(app).isEmpty());
        assertEquals("http://r.vendor.example/v1/r/sa", SharedPref.getString(app, "rg", "ul", null));
        assertEquals(600, SharedPref.getInt(app, "rg", "sp_rt", 0));

        newProcess();
        start(true);
        settle(4000);
        assertEquals(1, server.count("activation reason="));

        // An update of the app is reported, with the version it came from.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        newProcess();
        start(true);
        await(() -> server.count("activation reason=start") == 2);
        assertEquals(1, server.count("version=2 upgradeFrom=1"));
        assertTrue(has(events, "67285109 neptune") && has(events, "action_s=upgrade"));
    }

    @Test
    public void failedActivationKeepsNothingAndIsReportedAgainByTheStartsDeferredTask() throws Exception {
        server = StandInServer.start();
        server.failWith(500);
        start(true);
        await(() -> server.count("/v1/r/ra -> 500") == 1);
        server.failWith(0);
        assertEquals(0, SharedPref.getInt(app, "neptune", "v", 0));
        assertNull(RegistrationUtil.getToken(app));
        await(() -> SharedPref.getInt(app, "neptune", "v", 0) == 1);
        assertEquals(1, server.count("activation reason=start"));
    }

    /** A module of the game with defaults, as an app registers it. */
    public static class GameModule implements IModuleAccessor {
        @Override
        public String[] getModules() {
            return new String[]{"game"};
        }

        @Override
        public int getModuleDefaultVersion(String module) {
            return 1;
        }

        @Override
        public int getModuleDefaultInterval(String module) {
            return 600;
        }

        @Override
        public String[] getKeys(String module) {
            return new String[]{"lives", "speed"};
        }

        @Override
        public String getDefaultString(String key) {
            return key.equals("lives") ? "3" : "2";
        }
    }

    @Test
    public void remoteConfigValuesReachTheGettersAndAreAnnounced() throws Exception {
        NeptuneRoutes.set("config.game.vc", "2");
        NeptuneRoutes.set("config.game.value.lives", "5");
        start(true);
        PlanetNeptune.addRemoteConfigModuleAccessor(Arrays.<Class<? extends IModuleAccessor>>asList(GameModule.class));
        await(() -> NeptuneRemoteConfig.getInt("lives", 0) == 3);
        await(() -> told.contains("config game"));
        assertEquals(1, server.count("game:1"));
        assertEquals(5, NeptuneRemoteConfig.getInt("lives", 0));
        assertEquals(2, NeptuneRemoteConfig.getInt("speed", 0));
    }

    /** The game's module as an app may name it, with capitals. */
    public static class CapitalGameModule extends GameModule {
        @Override
        public String[] getModules() {
            return new String[]{"Game"};
        }
    }

    @Test
    public void aModuleNamedWithCapitalsIsAskedForAtItsOwnInterval() throws Exception {
        start(true);
        PlanetNeptune.addRemoteConfigModuleAccessor(Arrays.<Class<? extends IModuleAccessor>>asList(CapitalGameModule.class));
        await(() -> server.count("game:1") == 1);
        settle(2500);

        // Twenty minutes on, its own 600 s are over; the modules without an accessor wait an hour.
        long now = System.currentTimeMillis();
        app.getSharedPreferences("neptuneplus_pref", 0).edit().putLong("pref_pre_last_run_time_1001", now - 1860000)
                .putLong("pref_pre_last_success_time_1001", now - 1860000).commit();
        SharedPreferences.Editor modules = ConfigPrefs.getPrefs(app).edit();
        for (String module : new String[]{"core", "main", "ads", "x_neptune", "game"}) {
            ConfigPrefs.putLastRequestTime(modules, module, now - 1200000);
        }
        modules.commit();
        ActivityEventManager.dispatchStartup(app);
        await(() -> server.count("game:1") == 2);
    }

    @Test
    public void appUpdateOfferIsKeptAndAnnouncedAndClearedWhenWithdrawn() throws Exception {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add("APUP " + intent.getStringExtra("pkg") + " " + intent.getStringExtra("REQUEST_TYPE"));
            }
        }, new IntentFilter("org.welmero.act.APUP"));
        start(true);
        String pkg = app.getPackageName();
        await(() -> told.contains("APUP " + pkg + " auto"));
        assertEquals(2, AppUpdateInfoAccessor.getApkVersion(app, pkg));
        assertEquals("Update available", AppUpdateInfoAccessor.generateApkUpdateBean(app, pkg).title);
        assertEquals(3, AppUpdateInfoAccessor.getFlags(app, pkg));
        assertEquals("http://u.vendor.example/files/sylatec-2.apk", AppUpdateInfoAccessor.getDownloadUrl(app, pkg));

        NeptuneRoutes.set("app." + pkg + ".versionCode", null);
        PlanetNeptune.getInstance().checkAppUpdate(PlanetNeptune.CHECK_APP_UPDATE_TYPE_MANUAL, null);
        await(() -> told.contains("APUP " + pkg + " manual"));
        assertEquals(-1, AppUpdateInfoAccessor.getFlags(app, pkg));
        assertNull(AppUpdateInfoAccessor.getDownloadUrl(app, pkg));
    }

    @Test
    public void fileUpdateFetchesTheNamedFiles() throws Exception {
        for (String name : new String[]{"levels", "late"}) {
            NeptuneRoutes.set("file." + name + ".prop.version", "5");
            NeptuneRoutes.set("file." + name + ".prop.url", "http://u.vendor.example/files/" + name + ".prop");
        }
        NeptuneRoutes.set("file.levels.prop.immediate", "1");
        start(true);
        server.serveFile("/files/levels.prop", "text/plain", "version=5\nlevels=40\n".getBytes(StandardCharsets.UTF_8));
        server.serveFile("/files/late.prop", "text/plain", "version=5\n".getBytes(StandardCharsets.UTF_8));
        await(() -> told.contains("file levels.prop"));
        assertEquals("version=5\nlevels=40\n", new String(Files.readAllBytes(new File(app.getFilesDir(), "levels.prop").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(app.getFilesDir(), "late.prop").exists());

        // Deferred files come when the game's main activity starts.
        Neptune.onMainActivityStart();
        await(() -> told.contains("file late.prop"));
        assertTrue(new File(app.getFilesDir(), "late.prop").isFile());
        assertEquals(0, PlanetNeptune.getInstance().checkAppUpdate(PlanetNeptune.CHECK_APP_UPDATE_TYPE_MANUAL).zeusErrorCode);
        String last = server.received().get(server.received().size() - 1);
        assertTrue(last, last.contains("levels.prop=5") && last.contains("late.prop=5") && !last.contains("prop:5"));
    }

    @Test
    public void schedulerRunsItsTasksAtTheirIntervals() throws Exception {
        start(true);
        await(() -> server.count("neptune config") == 1 && server.count("neptune update") == 1);
        ActivityEventManager.dispatchStartup(app);
        settle(2500);
        assertEquals(1, server.count("neptune config"));

        // Half an hour on, the config task is due again; the modules were asked for an hour ago.
        long now = System.currentTimeMillis();
        app.getSharedPreferences("neptuneplus_pref", 0).edit().putLong("pref_pre_last_run_time_1001", now - 1860000)
                .putLong("pref_pre_last_success_time_1001", now - 1860000).commit();
        SharedPreferences.Editor modules = ConfigPrefs.getPrefs(app).edit();
        for (String module : new String[]{"core", "main", "ads", "x_neptune"}) {
            ConfigPrefs.putLastRequestTime(modules, module, now - 3660000);
        }
        modules.commit();
        ActivityEventManager.dispatchStartup(app);
        await(() -> server.count("neptune config") == 2);
        settle(2500);
        assertEquals(1, server.count("neptune update"));
        assertTrue(server.received().get(server.received().size() - 1).contains("x_neptune:1 main:0 ->"));
    }

    @Test
    public void nothingIsReportedBeforeConsentThenConsentAndMainActivityStartReport() throws Exception {
        start(false);
        Neptune.onMainActivityStart();
        await(() -> has(events, "67297141 xAlex"));
        settle(3500);
        assertEquals("[]", server.received().toString());

        // LibConfig.onConsentAgree; the activation runs the update check (after 1 s, as the first
        // check after an install does).
        FantasyUtils.setFantasyAgree(app, true);
        Neptune.setUncoupledFantasyAgree(app, true);
        Neptune.onMainActivityStart();
        await(() -> server.count("activation reason=start") == 1 && server.count("activation reason=home") == 1
                && server.count("neptune config") == 1 && server.count("neptune update") == 1);
    }

    @Test
    public void installReferrerIsKeptAndReportedOnce() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        start(true);
        await(() -> server.count("activation reason=start") == 1);
        String referrer = "utm_source=ads&utm_campaign=spring";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        await(() -> server.count("activation reason=referrer referrer=" + referrer) == 1 && has(events, "67288693"));
        assertEquals(referrer, RegistrationUtil.getGooglePlayReferrer(app));
        assertTrue(has(events, "67305333 neptune Bundle[{action_s=PlayReceiver0, text_s=" + referrer));
        assertTrue(has(events, "referrer_channel_s=ads"));

        app.sendBroadcast(new Intent("android.intent.action.SCREEN_ON"));
        settle(4000);
        assertEquals(1, server.count("reason=referrer"));
    }

    @Test
    public void sampledStatisticsGoOnlyToTheServersShareOfUsers() throws Exception {
        NeptuneRoutes.set("config.x_neptune.value.yGMhWU0", "40");
        start(true);
        await(() -> told.contains("config x_neptune"));
        SharedPreferences buckets = app.getSharedPreferences("obvabex", 0);
        buckets.edit().putInt("sampling_bucket", 50).commit();
        PlanetNeptune.getInstance().checkAppUpdate(PlanetNeptune.CHECK_APP_UPDATE_TYPE_MANUAL);
        Neptune.onMainActivityStart();
        await(() -> has(events, "67297141 xAlex"));
        assertFalse(has(events, "type_s=manual"));

        buckets.edit().putInt("sampling_bucket", 30).commit();
        PlanetNeptune.getInstance().checkAppUpdate(PlanetNeptune.CHECK_APP_UPDATE_TYPE_MANUAL);
        assertTrue(has(events, "67297653 neptune Bundle[{action_s=start, type_s=manual}]"));
        await(() -> server.count("reason=home") == 1);
    }
}
