package org.welmero.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.syrenor.downloadlibrary.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import nox.receiver.UpdateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.AppUpdateManager;

import stubs.server.ZeusCodec;
import stubs.start.AppRunner;

/** Neptune's update downloads on the app's download library, the app started by InitProvider. */
@RunWith(AppRunner.class)
public class NeptuneDownloaderTest {

    @Test
    public void updateApkLandsWhereTheUpdateLooksAndNoxHearsOfIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZeusCodec.installKey(app);
        // the offer for version 2 of the app, with the APK the stand-in server serves
        assertEquals(0, PlanetNeptune.getInstance().checkAppUpdate("manual").zeusErrorCode);
        AppUpdateManager updates = AppUpdateManager.getInstance(app);
        // as Nox's update action starts it
        updates.saveUpdateApk(app.getPackageName());
        updates.checkDownloadRightNow(app.getPackageName(), 2, 3, "manual");

        Intent success = null;
        for (int i = 0; i < 1000 && success == null; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                success = NeptuneDownloader.ACTION_DOWNLOAD_SUCCESS.equals(sent.getAction()) ? sent : success;
            }
            Thread.sleep(10);
        }
        assertNotNull("download success broadcast", success);
        assertEquals(app.getPackageName(), success.getStringExtra("pkg"));
        boolean noxHears = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(success)) {
            noxHears |= receiver instanceof UpdateReceiver;
        }
        assertTrue(noxHears);
        File apk = updates.getLocalFile(app.getPackageName());
        assertNotNull(apk);
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(apk.toPath()));
        assertTrue(updates.verifyDownloadFile(app.getPackageName(), apk, false));
    }
}
