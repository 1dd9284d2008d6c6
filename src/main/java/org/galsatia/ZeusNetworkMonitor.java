/*
 * Does nothing on each monitor callback, and needBackupChannel always answers false.
 */
package org.galsatia;

public class ZeusNetworkMonitor implements IZeusNetworkMonitor {

    @Override
    public void onRequest(String url, long requestSize) {
    }

    @Override
    public void processRetryRequest() {
    }

    @Override
    public boolean needBackupChannel() {
        return false;
    }

}
