package com.syrenor.downloadlibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obvabex.common.utils.StorageDeviceUtils;

public class DownloadStorageUtils {

    /**
     * Group 1 captures an optional opening quote and the backreference \1 requires the same
     * closing quote, so quoted and unquoted filename values both match; group 2 is the name
     * itself.
     */
    private static final Pattern FILENAME_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * Extract a filename from a Content-Disposition header field.
     *
     * @param contentDisposition
     *     Content Disposition header field.
     * @return The filename or null if it fails to extract a filename from the
     *     header field parameter.
     */
    static String extractFileNameFromDisposition(String contentDisposition) {
        try {
            Matcher matcher = FILENAME_PATTERN.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(2);
            }
            // Fallback for headers not starting with "attachment", e.g. inline; filename="a.pdf"
            // yields a.pdf; the lazy match stops at the first closing quote.
            Pattern pattern = Pattern.compile("filename=\"(.+?)\"");
            matcher = pattern.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Recursively deletes every file under the path but leaves directories, including the top one,
     * in place; an empty or missing path does nothing.
     */
    public static void deleteFolderFile(String filePath) {
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) {
                if(file.isDirectory()) {
                    final File[] files = file.listFiles();
                    // listFiles() returns null when the directory cannot be read, so its
                    // contents are skipped in that case.
                    if (files != null) {
                        for (final File child : files) {
                            deleteFolderFile(child.getAbsolutePath());
                        }
                    }
                }
                if (file.isDirectory()) {
                    final File[] remaining = file.listFiles();
                    if (remaining != null && remaining.length == 0) {
                        // the emptied folder itself is kept
                    }
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the path of the first storage device typed EXTERNAL, or null when there is none.
     */
    public static String getExternalSdcardPath(Context context) {
        for(StorageDeviceUtils.StorageInfo info : StorageDeviceUtils.getAllStorageDeviceInfo(context)) {
            if(info.type == StorageDeviceUtils.StorageInfo.StorageType.EXTERNAL) {
                return info.path;
            }
        }
        return null;
    }

    /**
     * Returns the path of the first storage device typed INTERNAL, or null when there is none.
     */
    public static String getInternalStoragePath(Context context) {
        for(StorageDeviceUtils.StorageInfo info : StorageDeviceUtils.getAllStorageDeviceInfo(context)) {
            if(info.type == StorageDeviceUtils.StorageInfo.StorageType.INTERNAL) {
                return info.path;
            }
        }
        return null;
    }

    public static String guessFileName(String url, String contentDisposition, String mimetype) {
        return guessFileNameReal(url, contentDisposition, mimetype);
    }

    /**
     * Guess a filename to be used to store a downloaded file.
     *
     * @param url
     *     Url where the content is downloaded from. The last segment in
     *     the URL will be used as the filename unless a Content-Disposition
     *     header provides a better filename.
     * @param contentDisposition
     *     Content-Disposition HTTP header providing a suggested
     *     filename for the downloaded file.
     * @param contentType
     *     Content-type HTTP header providing a MIME-type of the
     *     downloaded content. Used to pick or correct the extension.
     *     null is valid and has no effect.
     * @return The filename.
     */
    public static String guessFileNameReal(String url, String contentDisposition, String contentType) {
        String filename = null;
        String extension = null;
        boolean filenameCorrect = false;

        // Extract file name from content-disposition
        if (contentDisposition != null) {
            filename = extractFileNameFromDisposition(contentDisposition);
            if (filename != null) {
                // A name taken from a header containing "attachment" is kept as given later, even
                // if its extension disagrees with the content type.
                filenameCorrect = contentDisposition.contains("attachment");
                // Only the last path segment is kept, so "dir/a.zip" becomes "a.zip"; lastIndexOf
                // gives -1 without a slash, making index 0 and leaving the name unchanged.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                // Index 0 is not stripped, so a decoded URL that starts with '?' keeps its query.
                int queryIndex = decodedUrl.indexOf('?');
                // If there is a query string strip it
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                // A URL ending in '/' has no last segment, so the generic name is used.
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // Finally, if couldn't get filename from URI, get a generic filename
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.lastIndexOf('.');
        // Without a dot, the extension comes from the content type, e.g. "image/png" gives ".png";
        // an unknown text type gives ".txt", text/html ".html" and anything else ".bin".
        if (dotIndex < 0) {
            if (contentType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (contentType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (contentType != null) {
                // An attachment name or a generic mime type keeps the name as given.
                // Otherwise, if the extension's mime type differs from the given one,
                // the extension is replaced by the one of the given mime type.
                if (filenameCorrect ||
                        "application/octet-stream".equals(contentType) ||
                        "text/plain".equals(contentType)) {
                    return filename;
                }
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        filename.substring(dotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(contentType)) {
                    String extFromType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                    // An .apk name is never renamed when the content type maps to "man"; other
                    // mismatches take the content type's extension, e.g. "a.jpg" with image/png
                    // becomes "a.png".
                    if (extFromType != null && !(filename.substring(dotIndex + 1).equals("apk") && extFromType.equals("man"))) {
                        extension = "." + extFromType;
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            // Base name without its extension; the extension kept or replaced above is appended on
            // return.
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }
    /**
     * Checks whether the external SD card is mounted. Below KitKat a known
     * SD card path is taken as mounted.
     *
     * @return <code>true</code> if the external SD card is mounted else <code>false</code>
     */
    public static boolean isExternalSdcardMounted(Context context) {
        String path = DownloadStorageUtils.getExternalSdcardPath(context);
        if(TextUtils.isEmpty(path)) {
            return false;
        } else {
            // From KitKat on the card counts only if one of the app's external files dirs lies
            // under its path and reports MEDIA_MOUNTED; the match is a substring test.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] list = context.getExternalFilesDirs(null);
                if(list != null) {
                    int N = list.length;
                    for(int i = 0; i < N; i++) {
                        File file = list[i];
                        if((file != null) && file.getAbsolutePath().contains(path)) {
                            String state = "unknown";
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                state = Environment.getExternalStorageState(file);
                            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                state = Environment.getStorageState(file);
                            }
                            if(state.equals(Environment.MEDIA_MOUNTED)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            } else {
                return true;
            }

        }
    }
}
