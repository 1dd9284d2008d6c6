package org.zenlatec.analytics.biz.core.domain;

/**
 * A saved batch: its id, the key its events are stored under, its tag, and the token, attempt
 * count and server type of its upload.
 */
public class BatchInfo implements UploadParams {

    private final long batchId;
    private final String tag;
    private final String tokenId;
    private final int requestCount;
    private final int serverType;

    public BatchInfo(long batchId, String tag, String tokenId, int requestCount, int serverType) {
        this.batchId = batchId;
        this.tag = tag;
        this.tokenId = tokenId;
        this.requestCount = requestCount;
        this.serverType = serverType;
    }

    public long getBatchId() {
        return batchId;
    }

    public long getEventKeys() {
        return batchId;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    @Override
    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public int getServerType() {
        return serverType;
    }
}
