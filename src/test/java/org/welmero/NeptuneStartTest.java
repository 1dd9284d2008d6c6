package org.welmero;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.NeptunePrefs;

import stubs.server.StandInServer;
import stubs.server.ZeusCodec;
import stubs.start.AppRunner;

/** Neptune in the app as Android starts it (com.sylatec.InitProvider), the stand-in server receiving. */
@RunWith(AppRunner.class)
public class NeptuneStartTest {

    @Test
    public void statisticsGoThroughInitProvidersListenerToAlex() throws Exception {
        ZeusCodec.installKey(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        StandInServer.running().await("alex", "xAlex 67297141", "\"name_s\":");
    }

    @Test
    public void installReferrerFromThePlayStoreIsKeptAndReachesAlex() throws Exception {
        ZeusCodec.installKey(RuntimeEnvironment.getApplication());
        String referrer = "utm_source=google-play&utm_medium=organic";
        StandInServer.running().await("neptune 67285621", "\"referrer_data_s\":\"" + referrer, "\"text_s\":\"same_nw\"");
        assertEquals(referrer, NeptunePrefs.getString(RuntimeEnvironment.getApplication(), "sp_key_referrer_api_data", null));
    }
}
