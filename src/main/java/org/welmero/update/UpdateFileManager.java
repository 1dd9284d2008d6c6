package org.welmero.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;
import org.welmero.bean.AppUpdateBean.FileUpdateBean;
import org.welmero.download.SimpleFileDownloader;
import org.welmero.extention.CloudActionReceiver;

/**
 * Fetches the files an update answer names into their directory ("file" is the app's files
 * directory, "external:<name>" its external files directory <name>). A fetched file other than a
 * ".p2" prop file gets a "<name>.ts" marker, so the next check reports its version. Immediate
 * files are fetched at once, deferred ones when the app next comes to the foreground
 * (AppUpdateHelper.prepare); each new answer replaces the deferred ones of the last.
 */
public class UpdateFileManager {

    private static SharedPreferences deferred(Context context) {
        return context.getSharedPreferences("nep_file_deferred", Context.MODE_PRIVATE);
    }

    public static File getDir(Context context, String dir) {
        if ("file".equals(dir)) {
            return context.getFilesDir();
        }
        if (dir != null && dir.startsWith("external:")) {
            return context.getExternalFilesDir(dir.substring("external:".length()));
        }
        return null;
    }

    public static boolean isImmediate(FileUpdateBean bean) {
        return bean.immediate;
    }

    public static void onFileUpdatesFound(Context context) {
        deferred(context).edit().clear().apply();
    }

    public static void updateDeferred(Context context, FileUpdateBean bean) {
        try {
            JSONObject json = new JSONObject().put("version", bean.version).put("url", bean.url)
                    .put("md5", bean.md5).put("dir", bean.dir).put("size", bean.size);
            deferred(context).edit().putString(bean.name, json.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Fetches the deferred files.
     */
    static void updateDeferredFiles(Context context) {
        SharedPreferences prefs = deferred(context);
        for (String name : prefs.getAll().keySet()) {
            try {
                JSONObject json = new JSONObject(prefs.getString(name, "{}"));
                updateImmediately(context, new FileUpdateBean(name, json.getLong("version"), false, json.getString("url"),
                        json.optString("md5"), json.getString("dir"), json.getInt("size")));
            } catch (JSONException ignored) {
            }
            prefs.edit().remove(name).apply();
        }
    }

    public static void updateImmediately(final Context context, final FileUpdateBean bean) {
        File dir = getDir(context, bean.dir);
        if (dir == null || bean.url == null) {
            return;
        }
        dir.mkdirs();
        SimpleFileDownloader.download(context, bean.url, new File(dir, bean.name), new SimpleFileDownloader.FileDownloadHandler() {
            @Override
            public boolean verifyDownloading(String url, File downloadedFile) {
                return bean.md5 == null || bean.md5.isEmpty()
                        || bean.md5.equalsIgnoreCase(Hex.encodeHexString(HashUtil.getFileHash("MD5", downloadedFile)));
            }

            @Override
            public void finish(String url, File file) {
                // Also told when the download failed; only a file that passes the check counts.
                if (!file.isFile() || !verifyDownloading(url, file)) {
                    return;
                }
                if (!file.getName().endsWith(".p2")) {
                    try (FileOutputStream marker = new FileOutputStream(new File(file.getParentFile(), file.getName() + ".ts"))) {
                        marker.write(String.valueOf(bean.version).getBytes());
                    } catch (IOException ignored) {
                    }
                }
                CloudActionReceiver.sendRemoteFileBroadcast(context, file.getAbsolutePath());
            }

            @Override
            public int getExpectedSize() {
                return bean.size;
            }
        });
    }
}
