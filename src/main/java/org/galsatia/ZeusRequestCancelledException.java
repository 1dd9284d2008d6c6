package org.galsatia;

import java.io.IOException;

/**
 * Thrown between the steps of a request after ZeusNetworkLayer.cancel().
 */
public class ZeusRequestCancelledException extends IOException {

    public ZeusRequestCancelledException() {
        super("Request cancelled");
    }
}
