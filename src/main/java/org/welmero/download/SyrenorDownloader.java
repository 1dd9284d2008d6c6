package org.welmero.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrenor.downloadlibrary.DownloadInfo;
import com.syrenor.downloadlibrary.DownloadManager;
import com.syrenor.downloadlibrary.SimpleDownloadListener;

import java.io.File;

/**
 * NeptuneDownloader on the app's own download library. Statuses are DownloadManager's STATUS_*
 * values as its query reports them; the library's events reach the reporters through the
 * notify methods.
 */
public class SyrenorDownloader extends NeptuneDownloader {

    SyrenorDownloader(Context context) {
        // A global listener, so downloads that outlive the process still report.
        DownloadManager.getInstance(context).addDownloadListener(new SimpleDownloadListener() {
            @Override
            public void onCreate(long id) {
                notifyDownloadCreate(id);
            }

            @Override
            public void onStart(long id) {
                notifyDownloadStart(id);
            }

            @Override
            public void onWait(DownloadInfo info) {
                notifyDownloadOnWait(info.mId, (int) DownloadManager.getReason(info.mStatus));
            }

            @Override
            public void onProgress(DownloadInfo info) {
                notifyProgressChanged(info.mId, info.mCurrentByte, info.mTotalByte);
            }

            @Override
            public void onCompleted(DownloadInfo info) {
                notifyDownloadSuccess(info.mId, Uri.fromFile(new File(info.mFileName)).toString());
            }

            @Override
            public void onPause(DownloadInfo info) {
                notifyDownloadPaused(info.mId);
            }

            @Override
            public void onFailed(DownloadInfo info) {
                notifyDownloadFailed(info.mId, String.valueOf(DownloadManager.getReason(info.mStatus)));
            }
        });
    }

    /**
     * Metered networks are allowed only when metered is set; otherwise the download waits for
     * Wi-Fi. needGMS does not change how the file is fetched.
     */
    @Override
    public long enqueue(Context context, String url, String title, String description, String subPath,
                        boolean metered, boolean needGMS) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setAllowedNetworkTypes(metered ? DownloadManager.Request.ALL_NETWORK
                        : DownloadManager.Request.NETWORK_WIFI);
        if (subPath != null) {
            request.setDestinationInExternalPublicDir(getNeptuneDownloadDir(context), subPath);
        }
        return DownloadManager.getInstance(context).enqueue(request);
    }

    @Override
    public long enqueue(Context context, String url, String title, String description, boolean metered,
                        boolean needGMS) {
        return enqueue(context, url, title, description, null, metered, needGMS);
    }

    @Override
    public void cancel(Context context, long id) {
        DownloadManager.getInstance(context).remove(id);
    }

    @Override
    public int statusStart() {
        return DownloadManager.STATUS_RUNNING;
    }

    @Override
    public int statusFailed() {
        return DownloadManager.STATUS_FAILED;
    }

    @Override
    public int statusFinish() {
        return DownloadManager.STATUS_SUCCESSFUL;
    }

    @Override
    public int statusPause() {
        return DownloadManager.STATUS_PAUSED;
    }

    @Override
    public boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_WAITING_TO_RETRY
                || status == DownloadManager.STATUS_WAITING_FOR_NETWORK;
    }

    @Override
    protected boolean isDownloaded(Context context, long id) {
        File file = queryDownloadLocalFile(context, id);
        return queryDownloadStatus(context, id) == DownloadManager.STATUS_SUCCESSFUL && file != null && file.exists();
    }

    /**
     * The STATUS_* value of the download, or -1 when there is no such download.
     */
    @Override
    public int queryDownloadStatus(Context context, long id) {
        int status = -1;
        Cursor cursor = DownloadManager.getInstance(context).query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return status;
    }

    @Override
    public File queryDownloadLocalFile(Context context, long id) {
        String path = null;
        Cursor cursor = DownloadManager.getInstance(context).query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            cursor.close();
        }
        return path == null ? null : new File(path);
    }

    @Override
    public boolean isDownloading(Context context, long id) {
        return isDownloading(queryDownloadStatus(context, id));
    }
}
