package com.syrenor.downloadlibrary;

/**
 * Settings holder a caller may hand to DownloadManager.setDownloadParamConfig.
 */
public class DownloadParamConfig {
}
