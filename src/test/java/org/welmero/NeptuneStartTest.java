package org.welmero;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
