/*
 * Deprecated callbacks reporting download completion, error, cancellation by id, and failure with
 * a message.
 */
package com.syrenor.downloadlibrary;

@Deprecated
public interface IStatisticCallback {
    public void onDownloadCompleted(DownloadInfo task);

    public void onDownloadError(DownloadInfo task);

    public void onDownloadCancel(long downloadId);

    public void onDownloadFailed(String message, DownloadInfo task);
}
