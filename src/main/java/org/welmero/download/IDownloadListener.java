/*
 * Callbacks for a download's lifecycle, each keyed by the download id: creation, preparation with
 * its URL, start, progress, wait, pause, cancel, failure and completion. SimpleDownloadListener
 * gives every callback an empty body for selective overriding.
 */
package org.welmero.download;

public interface IDownloadListener {
    void onCompleted(long id, String localUri);

    void onPause(long id);

    void onCreate(long id);

    void onStart(long id);

    void onStartDownloadPrepared(long id,String url);


    void onCancel(long id);

    void onFailed(long id, String reason);

    /**
     * The wait reason is an int code, while onFailed carries its reason as a string.
     */
    void onWait(long id,int reason);

    void onProgress(long id, long curSize, long totalSize);

    class SimpleDownloadListener implements IDownloadListener {

        @Override
        public void onCompleted(long id, String localUri) {

        }

        @Override
        public void onPause(long id) {

        }

        @Override
        public void onCreate(long id) {

        }

        @Override
        public void onStart(long id) {

        }

        @Override
        public void onCancel(long id) {

        }

        @Override
        public void onFailed(long id, String reason) {

        }

        @Override
        public void onWait(long id,int reason){

        }

        @Override
        public void onProgress(long id, long cur, long total) {

        }

        @Override
        public void onStartDownloadPrepared(long id, String url) {

        }

    }
}
