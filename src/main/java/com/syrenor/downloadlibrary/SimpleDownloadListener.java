/*
 * Gives every listener callback an empty body, so a subclass overrides only the events it needs.
 * The id-based callbacks receive a download id, and the others receive a DownloadInfo.
 */
package com.syrenor.downloadlibrary;

public class SimpleDownloadListener implements DownloadListener {

    @Override
    public void onCreate(long id) {}

    @Override
    public void onStart(long id) {
    }

    @Override
    public void onWait(DownloadInfo info) {
    }

    @Override
    public void onProgress(DownloadInfo info) {
    }

    @Override
    public void onCancel(DownloadInfo info) {
    }

    @Override
    public void onCompleted(DownloadInfo info) {
    }

    @Override
    public void onPause(DownloadInfo info) {
    }

    @Override
    public void onPending(long id) {
    }

    @Override
    public void onFailed(DownloadInfo info) {
    }
}
