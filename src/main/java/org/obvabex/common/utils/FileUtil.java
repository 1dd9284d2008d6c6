package org.obvabex.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /** The property of a shipped or downloaded file that holds its version. */
    private static final String KEY_VERSION = "version";

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteDirectory(File file) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete();
    }

    /**
     * The version of a properties file (its "version" entry); 0 when the file is missing, cannot be
     * read or has none.
     *
     * @param logError logs why the version could not be read
     */
    public static int getFileVersionCode(String path, boolean logError) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readVersion(in);
        } catch (Exception e) {
            if (logError) {
                Log.w(TAG, "no version in " + path, e);
            }
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The version of the properties file shipped in the assets under name; 0 when there is none.
     */
    public static int getAssetVersionCode(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readVersion(in);
        } catch (Exception e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Opens the newer of the downloaded copy (in the app's files directory) and the shipped asset
     * of a file; the downloaded copy wins a tie.
     */
    public static InputStream openLatestFile(Context context, String name) throws IOException {
        File file = context.getFileStreamPath(name);
        if (file.isFile() && getFileVersionCode(file.getAbsolutePath(), false) >= getAssetVersionCode(context, name)) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(name);
    }

    private static int readVersion(InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        return Integer.parseInt(properties.getProperty(KEY_VERSION, "0").trim());
    }
}
