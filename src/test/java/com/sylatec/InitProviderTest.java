package com.sylatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.miralor.core.UpdateManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.FantasyUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.uma.GlobalContext;
import org.welmero.extention.PlanetNeptune;


import stubs.server.StandInServer;
import stubs.server.ZeusCodec;
import stubs.start.AppRunner;

/** The app as Android starts it: InitProvider from the manifest, the stand-in server receiving. */
@RunWith(AppRunner.class)
public class InitProviderTest {

    /** A device whose SIM is German, so the start finds itself inside Europe. */
    public static class EuropeanDevice extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            shadowOf((TelephonyManager) base.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("26201");
        }
    }

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.running();
        ZeusCodec.installKey(app);
    }

    @Test
    public void firstStartSetsUpTheModulesAndReportsActivationOnce() throws Exception {
        assertSame(app, GlobalContext.getContext());
        assertSame(app, PlanetNeptune.getContext());
        assertEquals(com.miralor.R.drawable.nox_small_icon, UpdateManager.getInstance().getConfig().getNotificationIconRes());
        assertTrue(FantasyUtils.isFantasyAgree(app));
        server.await("fantasy 84041845");

        // the next start finds the activation logged
        Robolectric.setupContentProvider(InitProvider.class);
        AnalyticsUtil.logEventThenFlushBeforeAgree(67262581);
        server.await("fantasy 67262581");
        assertEquals(1, server.count("fantasy 84041845"));
    }

    @Test
    @Config(application = EuropeanDevice.class)
    public void insideEuropeOnlyFantasyFlowsUntilConsent() throws Exception {
        assertTrue(LibConfig.isEurope());
        assertFalse(FantasyUtils.isFantasyAgree(app));
        AnalyticsUtil.logEventThenFlush(84042613);
        AnalyticsUtil.logEventThenFlushBeforeAgree(67262581);
        server.await("fantasy 67262581");
        assertEquals(0, server.count("analytics_ut 84042613"));

        LibConfig.onConsentAgree();
        assertTrue(FantasyUtils.isFantasyAgree(app));
        assertTrue(broadcast(FantasyUtils.ACTION_AGREE).getBooleanExtra(FantasyUtils.EXTRA_EUROPE, false));
        AnalyticsUtil.logEventThenFlush(84042613);
        server.await("analytics_ut 84042613");
    }

    @Test
    public void consentUrlsAndPersonalizedAdFlag() {
        String query = "packageName=com.sylatec&countryCode=us&languageCode=en&versionCode=1&type=";
        assertEquals("http://privacy-api.vendor.example/policy/uri?" + query + 7, LibConfig.getPrivacyUrl());
        assertEquals("http://privacy-api.vendor.example/policy/uri?" + query + 9, LibConfig.getUserAgreementUrl());
        LibConfig.setPersonalizedAdAgree(false);
        assertFalse(FantasyUtils.isPersonalizedContentEnable(app));
        LibConfig.setPersonalizedAdAgree(true);
        assertTrue(FantasyUtils.isPersonalizedContentEnable(app));
    }

    @Test
    public void gameEventsAndUserProfileReachTheServer() throws Exception {
        Bundle params = new Bundle();
        params.putString("name_s", "level_up");
        params.putLong("game_long0_l", 12);
        AnalyticsUtil.logEvent(84042613, params);
        // a plain event waits for the upload policy; the flushed one takes it along
        AnalyticsUtil.logEventThenFlush(67304821);
        server.await("analytics_ut 67304821");
        server.await("analytics_ut 84042613", "\"game_long0_l\":12", "level_up");
        AnalyticsUtil.countEvent("game_start");
        server.await("xAlex 67297397", "game_start");

        AnalyticsUtil.setUserProfile("level_s", "12");
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        server.await("ALEX_STATES level_s=12");
        server.await("ALEX_STATES jv_s=201811232109");
    }

    @Test
    public void activityLifecycleIsLoggedAndTheGameStartsNeptune() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        server.await("fantasy 67240565", "UnityPlayerActivity", "onCreate");
        server.await("fantasy 67240565", "UnityPlayerActivity", "onStart");
        assertEquals(app.getPackageName(), broadcast("org.welmero.act.mainactivity.start").getPackage());
    }

    @Test
    public void anotherFirstActivityDoesNotStartNeptune() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        server.await("fantasy 67240565", "UnityPlayerActivity", "onStart");
        assertEquals(null, broadcast("org.welmero.act.mainactivity.start"));
    }

    @Test
    public void flushedEventsOfTwoModulesGoAtOnceWhileAnUploadWaits() throws Exception {
        server.await("fantasy 84041845");
        AnalyticsUtil.logEvent(84042613); // a plain event: analytics_ut's upload waits for the policy
        AnalyticsUtil.logEventThenFlush(67304821);
        AnalyticsUtil.logEventThenFlushBeforeAgree(67262581);
        server.await("analytics_ut 67304821");
        server.await("fantasy 67262581");
    }

    @Test
    public void adEventsReachTheServerWithTheirNames() throws Exception {
        XalLoggerUtils.logXalAdCacheOperation(1, "interstitial", "load", 3);
        XalLoggerUtils.logXalAdClick("banner_home");
        XalLoggerUtils.logXalAdRequestOperation(2, 4, "request", 5);
        AnalyticsUtil.logEventThenFlush(67304821);
        server.await("analytics_ut 67244405", "game_a_cache_info", "interstitial", "\"container_s\":\"3\"");
        server.await("analytics_ut 67262581", "banner_home");
        server.await("analytics_ut 67244405", "game_a_request_info", "\"from_source_s\":\"5\"");
    }

    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
