package com.miralor;

/**
 * The app's own reporting of update events, returned by NoxInitConfig.getNoxReporter.
 */
public interface INoxReporter {

    void onInstallNow();

    void onInstallCancel();

    void onPopUpdateNotification();

    void onGpInstallActionExecute();

    void onReceiveApkInfoUpdate();
}
