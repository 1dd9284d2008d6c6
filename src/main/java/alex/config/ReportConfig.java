/*
 * Read-only holder for reporting settings: client identifiers, server and advertisement addresses,
 * upload timing values, a sample rate and session timestamps. Every field has a getter and nothing
 * in the class assigns it, so values come from outside this class.
 */
package alex.config;

public class ReportConfig {

    private String clientId;
    private String oldClientId;
    /**
     * Delays, intervals and wait times are stored as long; this class fixes no unit for them.
     */
    private long backgroundDelay;
    private String serverUrl;
    private String advertisementServerUrl;
    private long foregroundDelay;
    private long uploadInterval;
    private long maxWaitTime;
    private long retryDelay;
    private long minWaitTime;
    private long sessionEndTime;
    /**
     * The sample rate is the only int setting; its range is not checked here.
     */
    private int sampleRate;
    /**
     * The upload and session times are long values whose clock base is not set by this class.
     */
    private long lastUploadTime;
    private String versionName;
    private long sessionStartTime;

    public String getClientId() {
        return clientId;
    }

    public String getOldClientId() {
        return oldClientId;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }


    public long getSessionEndTime() {
        return sessionEndTime;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAdvertisementServerUrl() {

        return advertisementServerUrl;
    }


    public long getBackgroundDelay() {
        return backgroundDelay;
    }

    public long getUploadInterval() {
        return uploadInterval;
    }

    public long getMinWaitTime() {
        return minWaitTime;
    }

    public long getForegroundDelay() {
        return foregroundDelay;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public String getVersionName() {
        return versionName;
    }
}
