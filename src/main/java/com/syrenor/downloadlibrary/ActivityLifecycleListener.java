package com.syrenor.downloadlibrary;

/**
 * Type of DownloadManager's activity lifecycle field.
 */
public class ActivityLifecycleListener {
}
