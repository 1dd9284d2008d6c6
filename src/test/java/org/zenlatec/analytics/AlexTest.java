package org.zenlatec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.FantasyUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.uma.GlobalContext;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.logger.general.AppEventsLogger;
import org.zenlatec.analytics.biz.logger.general.AppEventsLoggerDecorator;
import org.galsatia.ZeusRequestResult;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import alex.core.AnalyticsContext;
import alex.net.EventModule;
import stubs.server.AlexRoutes;
import stubs.server.StandInServer;
import stubs.server.ZeusCodec;

/**
 * Alex installed and initialised as InitProvider does it (install, the status callback, init with
 * a realtime config naming the two stats hosts), the stand-in server receiving.
 */
@RunWith(RobolectricTestRunner.class)
public class AlexTest {

    /** The app's config (com.sylatec.AlexConfigBuildImpl): the two hosts, realtime mode. */
    public static class Config extends AlexConfigBuilder {
        public String getServerUrl() { return "http://s.stats-host.example/v4/r/w"; }
        public String getAdvertisementServerUrl() { return "http://sbiz.stats-host.example/v4/s/w"; }
        public boolean isRealtimeMode() { return true; }
        public boolean isBrandWithA() { return false; }
        public String getChannel() { return RegistrationUtil.getChannelId(GlobalContext.getContext()); }
        public String getClientID() { return RegistrationUtil.getClientId(GlobalContext.getContext()); }
        public String getOldClientID() { return null; }
        public List getTags() { return RegistrationUtil.getTags(GlobalContext.getContext()); }
        public String getVersionName() { return "1.0.1001"; }
    }

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetStatics();
        server = StandInServer.start();
        ZeusCodec.installKey(app);
        GlobalContext.init(app);
        Alex.install(app);
        Alex.registerCallBack(new Alex.InitCallback() {
            @Override
            public void onCollectStatus(Bundle status) {
                status.putString("level_s", "7");
                status.putString("jv_s", "201811232109");
            }
        });
        Alex.init(app, Config.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetStatics();
    }

    /** Outside Europe InitProvider agrees at once and closes strict mode. */
    private void agree() {
        FantasyUtils.setFantasyAgree(app, true);
        Alex.closeStrictMode();
    }

    @Test
    public void thresholdsStrictModeAndExperiencePlanChangeTheService() throws Exception {
        agree();
        Alex.setThreshold(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD, 40);
        // the service sets the value, then writes it to its prefs
        for (int i = 0; i < 500 && app.getSharedPreferences("alex_th", 0).getInt("m_e_c_f_u", 0) != 40; i++) {
            Thread.sleep(20);
        }
        assertEquals(40, app.getSharedPreferences("alex_th", 0).getInt("m_e_c_f_u", 0));
        assertEquals(40, Alex.getLongThreshold(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD));
        Alex.openStrictMode();
        assertTrue(Alex.isStrictMode());
        Alex.closeStrictMode();
        assertFalse(Alex.isStrictMode());

        // With the plan closed only the listed internal events pass.
        Alex.closeExperiencePlan();
        assertFalse(Alex.isExperiencePlanOpen());
        AppEventsLogger logger = Alex.newLogger("analytics_ut");
        logger.logEvent(84041851);
        logger.logEvent(67240565);
        server.await("analytics_ut 67240565");
        Alex.openExperiencePlan();
        logger.logEvent(84041853);
        server.await("analytics_ut 84041853");
        assertEquals(0, server.count("analytics_ut 84041851"));
    }

    @Test
    public void vipUploadNamedLoggersAndExternalModulesReachTheServer() throws Exception {
        agree();
        Alex.newVipLogger().logEventThenFlush("vip_level", "gold");
        server.await("xAlex_vip 67298165", "\"value_s\":\"gold\"", "(aes)");
        Alex.newUploadLogger().logEventThenFlush("file", "f1");
        server.await("xAlex_upload 67304821", "\"value_s\":\"f1\"", "(aes)");
        Alex.newLogger("neptune").config().enableFlushImmediately().logEvent(84041855);
        server.await("neptune 84041855");
        Alex.upload(app, new AlexExternalModuleSource() {
            public String getModuleName() { return "ext"; }
            public byte[] build() {
                return new EventModule("ext", Collections.singletonList(new AppEvent(84041857, "{}", 1L, 1, 0,
                        "", 1, "1.0", "", "ext", ""))).build();
            }
            public void onUploadStart() { }
            public void onUploadFail(ZeusRequestResult result) { }
        });
        server.await("transfer=11");
        server.await("ext 84041857");
    }

    @Test
    public void failedOrRefusedUploadKeepsTheBatchForTheNextTrigger() throws Exception {
        agree();
        AppEventsLoggerDecorator logger = Alex.newLogger("analytics_ut").config().enableFlushImmediately();
        server.failWith(500);
        logger.logEvent(84041851);
        server.await("/v4/r/w -> 500");
        server.failWith(0);
        server.route("/v4/r/w", AlexRoutes.route(server, false));
        logger.logEvent(84041853);
        server.await("analytics_ut 84041851");
        server.route("/v4/r/w", AlexRoutes.route(server, true));
        logger.logEvent(84041855);
        server.await("analytics_ut 84041855");
        // refused once, then taken
        assertEquals(2, server.count("analytics_ut 84041851"));
        assertEquals(2, server.count("analytics_ut 84041853"));
    }

    /** Each test is a new process for Alex: a new app, service state and prefs. */
    private static void resetStatics() throws Exception {
        AnalyticsContext old = (AnalyticsContext) set(AnalyticsContext.class, "instance", null);
        if (old != null) {
            old.getHandler().getLooper().quitSafely();
            old.getEventStore().close();
        }
        set(AlexManager.class, "sInstalled", false);
        set(AlexManager.class, "sConfigClass", null);
        set(SharedPref.class, "crossProcessPref", null);
    }

    private static Object set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
