/*
 * Abstract base for download backends. Subclasses implement enqueue, cancel, the status codes and
 * the queries, and call the notify methods to pass events to every registered listener. The
 * listener list is guarded by this object's monitor. Each notify copies the list under that lock
 * and then calls the listeners outside it. On success it also sends ACTION_DOWNLOAD_SUCCESS within
 * the app when the download id belongs to a tracked package. The class also picks a download
 * directory and prunes files older than fifteen days.
 */
package org.welmero.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.PermissionUtil;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.AppUpdateInfoAccessor;

public abstract class NeptuneDownloader {

    public static final String ACTION_DOWNLOAD_SUCCESS = "com.miralor.action.download.success";

    /**
     * Read and changed only inside the synchronized add, remove and snapshot methods.
     */
    private List<IDownloadListener> listeners = new ArrayList<>();

    /**
     * Null is refused with false, but duplicates are accepted, so a listener added twice is
     * notified twice per event.
     */
    public synchronized boolean addReporter(IDownloadListener listener) {
        if (listener == null) {
            return false;
        }
        return listeners.add(listener);
    }

    /**
     * Removes one occurrence and returns false when the listener was not registered.
     */
    public synchronized boolean removeReporter(IDownloadListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Copying under the lock lets the notify loops run without holding it. A listener that adds or
     * removes listeners during a callback therefore cannot disturb the iteration in progress.
     */
    private synchronized Collection<IDownloadListener> snapshotListeners() {
        return new ArrayList<IDownloadListener>(listeners);
    }


    /**
     * Unlike the other notify methods, this one is public, so code outside subclasses can fire it.
     */
    public final void notifyStartDownloadPrepared(long id,String url) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onStartDownloadPrepared(id,url);
        }
    }

    protected final void notifyDownloadCreate(long id) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onCreate(id);
        }
    }

    protected final void notifyDownloadStart(long id) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onStart(id);
        }
    }

    protected final void notifyDownloadFailed(long id, String reason) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onFailed(id, reason);
        }
    }

    protected final void notifyDownloadPaused(long id) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onPause(id);
        }
    }

    protected final  void notifyDownloadOnWait(long id, int reason){
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onWait(id, reason);
        }
    }


    /**
     * The broadcast is sent before listeners are told. setPackage limits delivery to this app's
     * own receivers. Nothing is broadcast when the id matches no tracked package.
     */
    protected final void notifyDownloadSuccess(long id, String localUri) {
        Context context = PlanetNeptune.getContext();
        String pkgName = findPkgNameByDownloadId(context, id);
        if (!TextUtils.isEmpty(pkgName)) {
            Intent intent = new Intent(ACTION_DOWNLOAD_SUCCESS);
            intent.putExtra("pkg", pkgName);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onCompleted(id, localUri);
        }

    }

    protected final void notifyProgressChanged(long id, long currSize, long totalSize) {
        Collection<IDownloadListener> listeners = snapshotListeners();
        for (IDownloadListener listener : listeners) {
            listener.onProgress(id, currSize, totalSize);
        }
    }

    public abstract long enqueue(Context context, String url, String title, String description, String subPath,
                                 boolean metered, boolean needGMS);

    public abstract long enqueue(Context context, String url, String title, String description,
                                 boolean metered, boolean needGMS);

    public String getNeptuneDownloadDir(Context context) {
        File file;
        // With external write permission, files go to a folder named after the package inside the
        // public Downloads directory. Otherwise they go to a download folder in the app cache.
        if (PermissionUtil.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), context.getPackageName());
        } else {
            file = new File(context.getCacheDir(), "download");
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns true whenever the directory exists and could be listed, whether or not any file was
     * deleted.
     */
    public boolean clearUnUsedFiles(Context context) {

        File dir = new File(getNeptuneDownloadDir(context));

        boolean success = false;
        if (dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                success = true;
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }
                    // Files with a .bdl suffix, compared case-insensitively, are kept at any age.
                    // For example, "a.BDL" has index 1, and its suffix lowercases to ".bdl".
                    int index = file.getName().lastIndexOf('.');
                    if (index > -1 && file.getName().substring(index).toLowerCase().equals(".bdl")) {
                        continue;
                    }
                    // An entry last modified more than fifteen days ago is passed to
                    // FileUtil.deleteDirectory. Its IOException is swallowed, so one failure does
                    // not stop the loop.
                    if (System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(15)) {
                        try {
                            FileUtil.deleteDirectory(file);
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return success;
    }

    /**
     * Scans the package list stored under "bv"/"a_a" and returns the first package whose update
     * prefs store this id under "id". A package with no stored id reads as -1, so it matches only
     * when id is -1. Returns null if the list is missing or nothing matches.
     */
    synchronized private String findPkgNameByDownloadId(Context context, long id) {
        List<String> pkgs = SharedPref.getStringList(context, "bv", "a_a");
        if (pkgs == null) {
            return null;
        }

        for (String pkg : pkgs) {
            String pref = AppUpdateInfoAccessor.getPrefName(pkg);
            long downloadId = SharedPref.getLong(context, pref, "id", -1L);
            if (downloadId == id) {
                return pkg;
            }
        }

        return null;
    }

    public abstract void cancel(Context context, long id);

    public abstract int statusStart();

    public abstract int statusFailed();

    public abstract int statusFinish();

    public abstract int statusPause();

    public abstract boolean isDownloading(int status);

    protected abstract boolean isDownloaded(Context context, long id);

    public abstract int queryDownloadStatus(Context context, long id);

    public abstract File queryDownloadLocalFile(Context context, long id);

    public abstract boolean isDownloading(Context context, long id);
}
