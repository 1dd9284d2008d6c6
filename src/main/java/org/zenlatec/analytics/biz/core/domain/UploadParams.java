package org.zenlatec.analytics.biz.core.domain;

/**
 * Framing values of one event upload.
 */
public interface UploadParams {

    String getTokenId();

    int getRequestCount();

    /**
     * 0 sends to the product server URL, 1 to the advertisement server URL.
     */
    int getServerType();
}
