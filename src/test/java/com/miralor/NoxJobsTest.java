package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miralor.data.NoxInfo;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import nox.receiver.GuideActivity;
import nox.support.UpdateFiles;
import nox.receiver.UpdateDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NeptuneRoutes;
import stubs.server.StandInServer;
import stubs.server.ZeusCodec;
import stubs.start.AppRunner;
import stubs.start.Services;

/**
 * Nox's jobs from the start: com.sylatec.InitProvider starts Neptune and Nox as on a device
 * (AppRunner), the stand-in server answering. The server offers version 2 of the app
 * (stubs/neptune-server.properties); a test changes that before the first check, which comes a
 * second or more after the start.
 */
@RunWith(AppRunner.class)
public class NoxJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server = StandInServer.running();

    @Before
    public void installKey() throws Exception {
        ZeusCodec.installKey(app);
    }

    /** Makes the app's first run longer ago than the hour before which no update dialog is shown. */
    private void firstRunTwoHoursAgo() {
        app.getSharedPreferences("neptuneplus_pref", 0).edit()
                .putLong("key_first_use_a_l_time", System.currentTimeMillis() - 2 * 3600 * 1000).commit();
    }

    /** Runs the main looper and the services the app starts, as Android does, until the condition holds (40 s at most). */
    private void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.call()) {
            assertTrue("no " + what + "; server saw " + server.received(), System.currentTimeMillis() < end);
            Services.run(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private Notification awaitNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(manager).getNotification(1110) != null);
        return shadowOf(manager).getNotification(1110);
    }

    /** Waits for an activity start the predicate picks; the services the app starts run as Android runs them. */
    private Intent awaitStarted(String what, Predicate<Intent> wanted) throws Exception {
        Intent[] started = new Intent[1];
        await(what, () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (wanted.test(next)) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    private Intent awaitDialog(String source) throws Exception {
        Intent dialog = awaitStarted(source + " dialog", i -> source.equals(i.getStringExtra("extra_source")));
        assertEquals(UpdateDialogActivity.class.getName(), targetOf(dialog));
        return dialog;
    }

    /** The activity the manifest maps the started component to (through its activity-alias). */
    private String targetOf(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        return resolved == null ? null : resolved.activityInfo.targetActivity;
    }

    private void awaitToast(int text) throws Exception {
        await(app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void autoCheckPostsTheNotificationAndOpensTheDialogTheInfoAsksFor() throws Exception {
        NeptuneRoutes.set("app.com.sylatec.flags", "11"); // notification, dialog, dialog also from outside the app
        firstRunTwoHoursAgo();

        Notification notification = awaitNotification();
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Update available", text(shown, R.id.app_update_notification_title));
        assertEquals("Tap to update the game.", text(shown, R.id.app_update_notification_content));
        // The notification image the info names was fetched and shown.
        assertEquals(R.layout.nox_notification_big_picture, notification.contentView.getLayoutId());
        NoxInfo info = awaitDialog("auto").getParcelableExtra("extra_data");
        assertEquals(2, info.version_code);
    }

    @Test
    public void pendingUpdateIsOfferedWhenTheMainActivityStarts() throws Exception {
        NeptuneRoutes.set("app.com.sylatec.imageUrl", null);
        NeptuneRoutes.set("app.com.sylatec.notificationImageUrl", null);
        firstRunTwoHoursAgo();
        assertEquals(R.layout.nox_notification, awaitNotification().contentView.getLayoutId());

        Robolectric.buildActivity(UnityPlayerActivity.class).setup(); // the game's first screen
        awaitDialog("pending");
    }

    @Test
    public void manualCheckShowsTheDialogOrTellsWhyNot() throws Exception {
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Nox.manualCheckUpdate(app);
        awaitToast(R.string.app_update_manual_check_fail_toast);

        server = StandInServer.start();
        NeptuneRoutes.set("app.com.sylatec.versionCode", "1");
        Nox.manualCheckUpdate(app);
        awaitToast(R.string.app_update_manual_check_no_update_toast);

        NeptuneRoutes.set("app.com.sylatec.versionCode", "2");
        Nox.manualCheckUpdate(app);
        NoxInfo info = awaitDialog("manual").getParcelableExtra("extra_data");
        assertEquals("Update available", info.title);
    }

    @Test
    public void noxInfoAndCanUpdateAnswerFromTheStoredInfo() throws Exception {
        await("stored update", () -> Nox.canUpdate(app));
        NoxInfo info = Nox.getNoxInfo(app);
        assertEquals(2, info.version_code);
        assertEquals("1.1", info.version_name);
        assertTrue(info.canUpdate());

        PackageInfo updated = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        updated.versionCode = 2; // the update got installed
        shadowOf(app.getPackageManager()).installPackage(updated);
        assertFalse(Nox.canUpdate(app));
        assertFalse(Nox.getNoxInfo(app).canUpdate());
    }

    @Test
    public void tappingTheNotificationInstallsTheDownloadedApk() throws Exception {
        Notification notification = awaitNotification();
        awaitDownloadedApk();
        notification.contentIntent.send();
        awaitInstaller();
        assertEquals("APK fetches", 1, server.count(".apk"));
    }

    /** Waits until the APK is downloaded and checks out, as the install action requires. */
    private void awaitDownloadedApk() throws Exception {
        await("downloaded APK", () -> Nox.getNoxInfo(app) != null && UpdateFiles.isUpdateFileValid(app, Nox.getNoxInfo(app)));
    }

    private void awaitInstaller() throws Exception {
        awaitStarted("installer", i -> "application/vnd.android.package-archive".equals(i.getType())
                && "content".equals(i.getData().getScheme()));
    }

    @Test
    public void dialogInstallButtonGuidesToUnknownSourcesWhileTheyAreOffThenInstalls() throws Exception {
        Nox.manualCheckUpdate(app);
        Intent dialog = awaitDialog("manual");
        awaitDownloadedApk();
        Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.nox_dialog_pos_button).performClick();

        Intent guide = awaitStarted("guide", i -> GuideActivity.class.getName().equals(targetOf(i)));
        Robolectric.buildActivity(GuideActivity.class, guide).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_update_guide_ok).performClick();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        awaitInstaller();
    }

    @Test
    public void playRouteOpensTheStoreWhenTheInfoPrefersPlay() throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        NeptuneRoutes.set("app.com.sylatec.flags", "19"); // notification, dialog, prefer Play
        awaitNotification().contentIntent.send();
        Intent store = awaitStarted("store", i -> i.getData() != null && "market".equals(i.getData().getScheme()));
        assertEquals("market://details?id=com.sylatec", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void notificationIsPostedWithoutThePictureWhenItFailsToLoad() throws Exception {
        NeptuneRoutes.set("app.com.sylatec.notificationImageUrl", "http://u.vendor.example/files/missing.png");
        assertEquals(R.layout.nox_notification, awaitNotification().contentView.getLayoutId());
    }

    @Test
    public void dialogActivityWithoutAnInfoJustFinishes() {
        assertTrue(Robolectric.buildActivity(UpdateDialogActivity.class, new Intent()).setup().get().isFinishing());
    }
}
