package com.syrenor.downloadlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the engine's ACTION_NOTIFY_DOWNLOAD broadcasts and hands each event to the listeners
 * paired with the download's id and to the global listeners, on the main thread.
 */
public class DownloadCallbackReceiver extends BroadcastReceiver {

    static final int EVENT_CREATE = 1;
    static final int EVENT_PENDING = 2;
    static final int EVENT_START = 3;
    static final int EVENT_PROGRESS = 4;
    static final int EVENT_PAUSE = 5;
    static final int EVENT_WAIT = 6;
    static final int EVENT_COMPLETED = 7;
    static final int EVENT_FAILED = 8;
    static final int EVENT_CANCEL = 9;

    private static final String EXTRA_EVENT = "extra_download_event";
    private static final String EXTRA_ID = "extra_download_id";
    private static final String EXTRA_CURRENT_BYTES = "extra_download_current_bytes";
    private static final String EXTRA_TOTAL_BYTES = "extra_download_total_bytes";
    private static final String EXTRA_CONTROL = "extra_download_control";
    private static final String EXTRA_FAILED_MSG = "extra_download_failed_msg";
    private static final String EXTRA_FILE_NAME = "extra_download_file_name";

    public IntentFilter getIntentFilter() {
        return new IntentFilter(DownloadManager.ACTION_NOTIFY_DOWNLOAD);
    }

    /**
     * Sends one event of a download to this app's receivers; EXTRA_DOWNLOAD_STATUS carries the
     * stored status code.
     */
    static void send(Context context, int event, DownloadInfo info) {
        Intent intent = new Intent(DownloadManager.ACTION_NOTIFY_DOWNLOAD);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EVENT, event);
        intent.putExtra(EXTRA_ID, info.mId);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_STATUS, info.mStatus);
        intent.putExtra(EXTRA_CURRENT_BYTES, info.mCurrentByte);
        intent.putExtra(EXTRA_TOTAL_BYTES, info.mTotalByte);
        intent.putExtra(EXTRA_CONTROL, info.mControl);
        intent.putExtra(EXTRA_FAILED_MSG, info.mFailedMsg);
        intent.putExtra(EXTRA_FILE_NAME, info.mFileName);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadInfo info = new DownloadInfo();
        info.mId = intent.getLongExtra(EXTRA_ID, -1L);
        info.mStatus = intent.getIntExtra(DownloadManager.EXTRA_DOWNLOAD_STATUS, 0);
        info.mCurrentByte = intent.getLongExtra(EXTRA_CURRENT_BYTES, 0L);
        info.mTotalByte = intent.getLongExtra(EXTRA_TOTAL_BYTES, -1L);
        info.mControl = intent.getIntExtra(EXTRA_CONTROL, 0);
        info.mFailedMsg = intent.getStringExtra(EXTRA_FAILED_MSG);
        info.mFileName = intent.getStringExtra(EXTRA_FILE_NAME);
        int event = intent.getIntExtra(EXTRA_EVENT, 0);

        DownloadManager manager = DownloadManager.getInstance(context);
        List<DownloadListener> listeners = new ArrayList<>();
        synchronized (manager) {
            List<DownloadListener> paired = manager.getPairedListeners().get(info.mId);
            if (paired != null) {
                listeners.addAll(paired);
            }
            listeners.addAll(manager.getGlobalListeners());
        }
        for (DownloadListener listener : listeners) {
            switch (event) {
                case EVENT_CREATE:
                    listener.onCreate(info.mId);
                    break;
                case EVENT_PENDING:
                    listener.onPending(info.mId);
                    break;
                case EVENT_START:
                    listener.onStart(info.mId);
                    break;
                case EVENT_PROGRESS:
                    listener.onProgress(info);
                    break;
                case EVENT_PAUSE:
                    listener.onPause(info);
                    break;
                case EVENT_WAIT:
                    listener.onWait(info);
                    break;
                case EVENT_COMPLETED:
                    listener.onCompleted(info);
                    break;
                case EVENT_FAILED:
                    listener.onFailed(info);
                    break;
                case EVENT_CANCEL:
                    listener.onCancel(info);
                    break;
            }
        }

        IStatisticCallback callback = manager.getStatisticCallback();
        if (callback != null) {
            if (event == EVENT_COMPLETED) {
                callback.onDownloadCompleted(info);
            } else if (event == EVENT_CANCEL) {
                callback.onDownloadCancel(info.mId);
            } else if (event == EVENT_FAILED) {
                // A failure the engine could describe (an exception) carries its message; an
                // error status from the server does not.
                if (info.mFailedMsg != null) {
                    callback.onDownloadFailed(info.mFailedMsg, info);
                } else {
                    callback.onDownloadError(info);
                }
            }
        }
    }
}
