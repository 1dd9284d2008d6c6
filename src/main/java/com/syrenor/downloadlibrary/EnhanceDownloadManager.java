/*
 * Decides, for a URL and target file, whether to enqueue a new download, resume an existing one or
 * leave it alone. It uses the DownloadManager singleton obtained from the stored context.
 */
package com.syrenor.downloadlibrary;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class EnhanceDownloadManager {
    private static final String TAG = EnhanceDownloadManager.class.getSimpleName();

    /**
     * Set once by the constructor and passed to DownloadManager.getInstance on each call.
     */
    private Context mContext = null;

    public EnhanceDownloadManager(Context context) {
        mContext = context;
    }

    private void createNewTask(DownloadManager.Request request) {
        if(request == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(mContext);
        manager.enqueue(request);
    }

    public void startDownload(DownloadManager.Request request, String url, String fileName) {
        if(request == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(fileName);
        DownloadManager manager = DownloadManager.getInstance(mContext);
        List<DownloadInfo> items = manager.getTaskInfoByUrl(url);
        // Only the first task recorded for the URL is examined; any further matches are neither
        // removed nor resumed.
        if(items != null && items.size() != 0) {
            DownloadInfo item = items.get(0);
            // 200: completed, 192: downloading
            if(item.mStatus == 200 && file.exists()
                    || item.mStatus == 192) {
                // file completed or downloading, do nothing
            } else {
                // A known task whose file is gone is dropped by id and replaced with a new task,
                // for example status 200 after the file was deleted.
                if(!file.exists()) {
                    manager.remove(item.mId);
                    createNewTask(request);
                } else {
                    // The file exists, but the task is neither completed nor downloading, so the
                    // download is resumed by URL.
                    manager.resumeDownload(url);
                }
            }
        } else {
            // No task knows this URL, so a stale file at that path is deleted before enqueuing.
            if(file.exists()) {
                file.delete();
            }
            createNewTask(request);
        }
    }
}
