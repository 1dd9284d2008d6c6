package com.syrenor.downloadlibrary;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the download queue: removed rows are cleaned up, then each pending row is fetched over
 * HTTP into its destination, one at a time, its row updated and every step broadcast to
 * DownloadCallbackReceiver. Started by DownloadManager.startDownloadService; DownloadJobService
 * runs the same queue from JobScheduler.
 */
public class DownloadService extends Service {

    private static final int FOREGROUND_NOTIFICATION_ID = 0x5d1;

    /** Progress is stored and the row's control read again after every this many bytes. */
    private static final long PROGRESS_STEP = 64 * 1024;

    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    private static OkHttpClient sClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // From API 26 DownloadManager starts this with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DownloadManager.NotificationSetting setting = DownloadManager.getInstance(this).getNotificationSetting();
            if (setting != null && setting.mLongStayNotification != null && setting.mLongStayNotificationId != -1) {
                startForeground(setting.mLongStayNotificationId, setting.mLongStayNotification);
            } else {
                DownloadInfo info = new DownloadInfo();
                info.mStatus = 190;
                Notification notification = new DownloadNotifier(this).build(info, null, null);
                startForeground(FOREGROUND_NOTIFICATION_ID, notification);
            }
        }
        runQueue(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Runs the queue on the single download thread, then posts done to the main thread.
     */
    static void runQueue(final Context context, final Runnable done) {
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runPending(context);
                } finally {
                    handler.post(done);
                }
            }
        });
    }

    private static void runPending(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri baseUri = Downloads.Impl.getContentUri(context);
        DownloadNotifier notifier = new DownloadNotifier(context);

        // Removed rows: the file goes with the row.
        for (ContentValues row : rows(resolver, baseUri, "deleted = ?", new String[]{"1"})) {
            DownloadInfo info = toInfo(row);
            if (info.mFileName != null) {
                new File(info.mFileName).delete();
            }
            resolver.delete(ContentUris.withAppendedId(baseUri, info.mId), null, null);
            notifier.cancel(info.mId);
            DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_CANCEL, info);
        }

        // Pending, waiting and (after a stopped process) running rows that are not paused.
        for (ContentValues row : rows(resolver, baseUri,
                "deleted = ? AND control = ? AND status IN (?, ?, ?, ?, ?)",
                new String[]{"0", "0", "190", "192", "194", "195", "196"})) {
            download(context, resolver, ContentUris.withAppendedId(baseUri, row.getAsLong("_id")), row, notifier);
        }
    }

    private static List<ContentValues> rows(ContentResolver resolver, Uri baseUri, String where, String[] args) {
        List<ContentValues> rows = new ArrayList<>();
        Cursor cursor = resolver.query(baseUri, null, where, args, "_id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
            cursor.close();
        }
        return rows;
    }

    private static DownloadInfo toInfo(ContentValues row) {
        DownloadInfo info = new DownloadInfo();
        info.mId = row.getAsLong("_id");
        info.mStatus = row.getAsInteger("status");
        info.mCurrentByte = row.getAsLong("current_bytes");
        info.mTotalByte = row.getAsLong("total_bytes");
        info.mControl = row.getAsInteger("control");
        info.mFailedMsg = row.getAsString("errorMsg");
        info.mFileName = row.getAsString("_data");
        return info;
    }

    private static void download(Context context, ContentResolver resolver, Uri rowUri, ContentValues row,
                                 DownloadNotifier notifier) {
        DownloadInfo info = toInfo(row);
        String url = row.getAsString("uri");
        String title = row.getAsString("title");
        String mimeType = row.getAsString("mimetype");
        Integer visibility = row.getAsInteger("visibility");
        int shown = visibility == null ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : visibility;

        int waitStatus = waitForNetwork(context, row.getAsInteger("allowed_network_types"));
        if (waitStatus != 0) {
            info.mStatus = waitStatus;
            store(resolver, rowUri, info, null);
            DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_WAIT, info);
            return;
        }

        info.mStatus = 192;
        store(resolver, rowUri, info, null);
        DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_START, info);
        notifier.update(info, title, mimeType, shown);

        File file = info.mFileName == null ? null : new File(info.mFileName);
        boolean resume = file != null && file.exists() && info.mCurrentByte > 0
                && file.length() == info.mCurrentByte;
        Request.Builder builder = new Request.Builder().url(url);
        String headers = row.getAsString("http_headers");
        if (headers != null) {
            for (String header : headers.split("\n")) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    builder.addHeader(header.substring(0, colon), header.substring(colon + 1).trim());
                }
            }
        }
        if (resume) {
            builder.header("Range", "bytes=" + info.mCurrentByte + "-");
        }

        Response response = null;
        try {
            response = client().newCall(builder.build()).execute();
            int code = response.code();
            if (code != 200 && !(resume && code == 206)) {
                // The HTTP error code is stored as the status; 494 is an unhandled HTTP code.
                info.mStatus = (code >= 400 && code < 600) ? code : 494;
                store(resolver, rowUri, info, null);
                DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_FAILED, info);
                notifier.update(info, title, mimeType, shown);
                return;
            }
            ResponseBody body = response.body();
            if (code == 200) {
                info.mCurrentByte = 0;
            }
            ContentValues values = new ContentValues();
            if (mimeType == null && body.contentType() != null) {
                mimeType = body.contentType().type() + "/" + body.contentType().subtype();
                values.put("mimetype", mimeType);
            }
            if (file == null) {
                file = destination(context, row, url, response.header("Content-Disposition"), mimeType);
                info.mFileName = file.getAbsolutePath();
            }
            long length = body.contentLength();
            info.mTotalByte = length < 0 ? -1 : info.mCurrentByte + length;
            store(resolver, rowUri, info, values);

            file.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file, code == 206);
            try {
                byte[] buffer = new byte[8192];
                long stored = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.mCurrentByte += read;
                    if (stored < 0 || info.mCurrentByte - stored >= PROGRESS_STEP) {
                        stored = info.mCurrentByte;
                        store(resolver, rowUri, info, null);
                        // The row may have been paused or removed meanwhile.
                        Cursor cursor = resolver.query(rowUri, new String[]{"control", "deleted"}, null, null, null);
                        int control = 0;
                        int deleted = 1;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                control = cursor.getInt(0);
                                deleted = cursor.getInt(1);
                            }
                            cursor.close();
                        }
                        if (deleted == 1) {
                            return;
                        }
                        if (control == 1) {
                            info.mStatus = 193;
                            info.mControl = control;
                            store(resolver, rowUri, info, null);
                            DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_PAUSE, info);
                            notifier.update(info, title, mimeType, shown);
                            return;
                        }
                        DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_PROGRESS, info);
                        notifier.update(info, title, mimeType, shown);
                    }
                }
            } finally {
                out.close();
            }

            info.mStatus = 200;
            info.mTotalByte = info.mCurrentByte;
            store(resolver, rowUri, info, null);
            if (Integer.valueOf(0).equals(row.getAsInteger("scanned"))) {
                MediaScannerConnection.scanFile(context, new String[]{info.mFileName}, new String[]{mimeType}, null);
            }
            DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_COMPLETED, info);
            notifier.update(info, title, mimeType, shown);
        } catch (IOException e) {
            info.mStatus = 495;
            info.mFailedMsg = e.toString();
            ContentValues values = new ContentValues();
            values.put("numfailed", row.getAsInteger("numfailed") + 1);
            store(resolver, rowUri, info, values);
            DownloadCallbackReceiver.send(context, DownloadCallbackReceiver.EVENT_FAILED, info);
            notifier.update(info, title, mimeType, shown);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 195 when there is no network, 196 when the network is one the row does not allow, else 0.
     */
    private static int waitForNetwork(Context context, Integer allowed) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 195;
        }
        if (allowed != null && allowed != DownloadManager.Request.ALL_NETWORK) {
            int type = network.getType() == ConnectivityManager.TYPE_WIFI
                    ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_MOBILE;
            if ((allowed & type) == 0) {
                return 196;
            }
        }
        return 0;
    }

    /**
     * The hint the request set, else a name guessed from the response in the app's (destination
     * 4) or the public (destination 5) download folder.
     */
    private static File destination(Context context, ContentValues row, String url, String disposition,
                                    String mimeType) {
        String hint = row.getAsString("hint");
        if (hint != null) {
            return new File(Uri.parse(hint).getPath());
        }
        File dir = Integer.valueOf(5).equals(row.getAsInteger("destination"))
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, DownloadStorageUtils.guessFileName(url, disposition, mimeType));
    }

    /**
     * Writes the row's state; control stays as the app set it.
     */
    private static void store(ContentResolver resolver, Uri rowUri, DownloadInfo info, ContentValues extra) {
        ContentValues values = extra == null ? new ContentValues() : extra;
        values.put("status", info.mStatus);
        values.put("current_bytes", info.mCurrentByte);
        values.put("total_bytes", info.mTotalByte);
        values.put("errorMsg", info.mFailedMsg);
        values.put("_data", info.mFileName);
        values.put("lastmod", System.currentTimeMillis());
        resolver.update(rowUri, values, null, null);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().followRedirects(true).build();
        }
        return sClient;
    }
}
