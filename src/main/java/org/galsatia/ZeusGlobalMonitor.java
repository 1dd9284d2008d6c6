package org.galsatia;

/**
 * Told of every request any network layer finishes; see ZeusNetworkLayer.addGlobalMonitor.
 */
public interface ZeusGlobalMonitor {

    void onRequestFinish(ZeusRequestSession session);
}
