package org.galsatia;

/**
 * Watches the requests of one network layer: the size of each body sent, the retries, and whether
 * the backup channel should be used.
 */
public interface IZeusNetworkMonitor {

    void onRequest(String url, long requestSize);

    void processRetryRequest();

    boolean needBackupChannel();
}
