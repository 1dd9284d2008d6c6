package com.syrenor.downloadlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final byte[] CONTENT = new byte[200 * 1024];

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) i;
        }
    }

    private StandInServer server;
    private Application app;
    private DownloadManager manager;
    private final List<String> events = new ArrayList<>();
    private final DownloadListener recorder = new SimpleDownloadListener() {
        @Override
        public void onStart(long id) {
            events.add("start");
        }

        @Override
        public void onProgress(DownloadInfo info) {
            events.add("progress");
        }

        @Override
        public void onWait(DownloadInfo info) {
            events.add("wait");
        }

        @Override
        public void onPause(DownloadInfo info) {
            events.add("pause");
        }

        @Override
        public void onCancel(DownloadInfo info) {
            events.add("cancel");
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            events.add("completed");
        }

        @Override
        public void onFailed(DownloadInfo info) {
            events.add("failed " + info.mStatus);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.serveFile("/files/a.bin", "application/octet-stream", CONTENT);
        app = RuntimeEnvironment.getApplication();
        Field instance = DownloadManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = DownloadManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void enqueueDownloadsToDestinationAnd404Fails() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "dl/a.bin");
        long id = manager.enqueue(request("http://f.vendor.example/files/a.bin", file));
        awaitEvent("completed");

        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        assertTrue(cursor.moveToFirst());
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
        assertEquals(Uri.fromFile(file).toString(), cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        assertEquals(CONTENT.length, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
        cursor.close();

        long missing = manager.enqueue(request("http://f.vendor.example/files/missing.bin",
                new File(app.getExternalFilesDir(null), "dl/missing.bin")));
        awaitEvent("failed 404");
        cursor = manager.query(new DownloadManager.Query().setFilterById(missing));
        assertTrue(cursor.moveToFirst());
        assertEquals(DownloadManager.STATUS_FAILED, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
        assertEquals(404, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
        cursor.close();
    }

    @Test
    public void runningDownloadPausesResumesAndIsRemoved() throws Exception {
        CountDownLatch release = blockingFile("/files/slow.bin");
        File file = new File(app.getExternalFilesDir(null), "dl/slow.bin");
        long id = manager.enqueue(request("http://f.vendor.example/files/slow.bin", file));
        awaitEvent("start");
        manager.pauseDownload(id);
        release.countDown();
        awaitEvent("pause");
        assertEquals(DownloadManager.STATUS_PAUSED, status(id));
        assertFalse(events.contains("completed"));

        manager.resumeDownload(id);
        awaitEvent("completed");
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));

        events.clear();
        release = blockingFile("/files/slow.bin");
        long second = manager.enqueue(request("http://f.vendor.example/files/slow.bin",
                new File(app.getExternalFilesDir(null), "dl/slow2.bin")));
        awaitEvent("start");
        manager.remove(second);
        release.countDown();
        awaitEvent("cancel");
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(second));
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertFalse(new File(app.getExternalFilesDir(null), "dl/slow2.bin").exists());
    }

    @Test
    public void enhanceManagerDoesNotDownloadTheSameUrlTwice() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        server.route("/files/once.bin", r -> {
            requests.incrementAndGet();
            return new StandInServer.Response(200, "application/octet-stream", CONTENT);
        });
        String url = "http://f.vendor.example/files/once.bin";
        File file = new File(app.getExternalFilesDir(null), "dl/once.bin");
        EnhanceDownloadManager enhance = new EnhanceDownloadManager(app);
        enhance.startDownload(request(url, file), url, file.getPath());
        awaitEvent("completed");
        enhance.startDownload(request(url, file), url, file.getPath());
        runServices();

        assertEquals(1, requests.get());
        assertEquals(1, manager.getTaskInfoByUrl(url).size());
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileAndRunsOnWifiIntoTheDownloadsDir() throws Exception {
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://f.vendor.example/files/a.bin"))
                .setDownloadListener(recorder));
        awaitEvent("wait");
        assertEquals(DownloadManager.STATUS_WAITING_FOR_NETWORK, status(id));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        manager.startDownloadService(true);
        awaitEvent("completed");
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.bin");
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void finishedDownloadsNotificationShowsTheDoneIcon() throws Exception {
        long id = manager.enqueue(request("http://f.vendor.example/files/a.bin", new File(app.getExternalFilesDir(null), "dl/a.bin")));
        awaitEvent("completed");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification("syrenor_download", (int) id);
        for (int i = 0; i < 1000 && !"Download complete".equals(text(done)); i++) {
            Thread.sleep(10);
            done = shadowOf(notifications).getNotification("syrenor_download", (int) id);
        }
        assertEquals("Download complete", text(done));
        assertEquals(android.R.drawable.stat_sys_download_done, done.getSmallIcon().getResId());
    }

    private DownloadManager.Request request(String url, File file) {
        return new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalPublicDir(file.getParent(), file.getName())
                .setAllowedNetworkTypes(DownloadManager.Request.ALL_NETWORK)
                .setDownloadListener(recorder);
    }

    private CountDownLatch blockingFile(String path) {
        final CountDownLatch release = new CountDownLatch(1);
        server.route(path, r -> {
            release.await();
            return new StandInServer.Response(200, "application/octet-stream", CONTENT);
        });
        return release;
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private int status(long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        cursor.moveToFirst();
        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        cursor.close();
        return status;
    }

    /** Starts the services the code asked Android to start, as Android would. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            runServices();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }
}
