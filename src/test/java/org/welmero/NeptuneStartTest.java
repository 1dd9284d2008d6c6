package org.welmero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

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
        await("alex", "xAlex 67297141", "\"name_s\":");
    }

    private static void await(String... parts) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String line : StandInServer.running().received()) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("not received: " + String.join(" ", parts) + " in " + StandInServer.running().received());
    }
}
