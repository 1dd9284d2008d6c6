package com.syrenor.downloadlibrary;

import android.content.Context;
import android.net.Uri;

/**
 * The download provider's address and the meaning of its stored status codes: 190 pending,
 * 192 running, 193 paused, 194 waiting to retry, 195 waiting for network, 196 queued for Wi-Fi,
 * 198 insufficient space, 200 success, 400–599 errors.
 */
public final class Downloads {

    private Downloads() {
    }

    public static final class Impl {

        private Impl() {
        }

        /**
         * The provider's authority is the app's package name plus ".downloads", so each app that
         * embeds the library has its own.
         */
        public static Uri getContentUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + ".downloads/my_downloads");
        }

        /**
         * Pending, running or waiting for a retry or a network: rows the service still has to run.
         */
        public static boolean isStatusDownloading(int status) {
            return status == 190 || status == 192 || status == 194 || status == 195 || status == 196;
        }

        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }

        public static boolean isStatusCompleted(int status) {
            return (status >= 200 && status < 300) || isStatusError(status);
        }
    }
}
