package com.syrenor.downloadlibrary;

/**
 * Progress callbacks of a download, called on the main thread.
 */
public interface DownloadListener {
    void onCreate(long id);

    void onStart(long id);

    void onWait(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onCancel(DownloadInfo info);

    void onCompleted(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onPending(long id);

    void onFailed(DownloadInfo info);
}
