/*
 * Collects one request's timings, sizes, URL and outcome; ZeusNetworkLayer fills it in and global
 * monitors read it after finish. Most values use -1 for not measured. markStart records a
 * monotonic clock for durations and a wall clock for the start time, while connect and response
 * times use OkHttp's wall-clock send and receive stamps. The derived values assume markStart, then
 * markStartProcessRequest, then onReceiveResponse, then finish; when a step is skipped, the values
 * that depend on it stay at -1 or are measured differently.
 */
package org.galsatia;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.Response;

import org.obvabex.common.net.NetworkInfoUtil;

/**
 * A session object for a request.
 */
public class ZeusRequestSession {
    private String logId;
    /**
     * Kept when setModuleName receives null or an empty name.
     */
    private String moduleName = "zeus";
    private long requestSize = -1L;
    private long responseSize = -1L;
    private long localDataMakeUsedTime = -1;
    private long totalTime = -1L;
    private long connectTime = -1L;
    private int networkType;
    private long responseTime = -1L;
    private long startProcessTime = -1L;
    private long idleTimeBeforeProcess = -1L;
    private long startElapsedTime = -1L;
    private long startRequestTime = -1L;
    private long receiveTime = -1L;
    private long responseParseTime = -1L;
    private String url;
    private int requestUrlSize = -1;
    /**
     * 标志请求的结果码
     * <p/>
     * 格式为“zeusErrorCode_httpCode”
     */
    private String resultCode = String.valueOf(0);
    private Throwable throwable;
    /**
     * Defaults to 0, unlike the other measurements, and holds the last lookup only.
     */
    private long dnsLookupDuration;

    private final Context context;

    public ZeusRequestSession(Context context) {
        this.context = context;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setException(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getNetworkType() {
        return networkType;
    }

    public long getResponseParseTime() {
        return responseParseTime;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            this.moduleName = moduleName;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url != null) {
            this.requestUrlSize = url.getBytes().length;
            if (url.contains("?")) {
                this.url = url.substring(0, url.indexOf('?'));
            } else {
                this.url = url;
            }
        }
    }

    public long getRequestSize() {
        // Unset parts count as 0; for example, that 15-byte URL with no body gives 15.
        return Math.max(0, requestUrlSize) + Math.max(0, requestSize);
    }

    public void setRequestSize(long requestSize) {
        // 只记录第一个请求的大小，否则重试的话，总的流量就叠加了
        if (this.requestSize <= 0) {
            this.requestSize = requestSize;
        }
    }

    public void markStart() {
        startElapsedTime = SystemClock.elapsedRealtime();
        startRequestTime = System.currentTimeMillis();
    }

    public long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    public String getLogId() {
        return logId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public final void finish() {
        // Only the total needs markStart; the parse time needs a received response.
        if (startElapsedTime > 0) {
            totalTime = SystemClock.elapsedRealtime() - startElapsedTime;
        }
        if (receiveTime >= 0) {
            responseParseTime = SystemClock.elapsedRealtime() - receiveTime;
        }

        // With no response, the connect time becomes the time from the start of processing to
        // finish.
        if (connectTime == -1 && startProcessTime > 0) {
            connectTime = System.currentTimeMillis() - startProcessTime;
        }
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public void markStartProcessRequest() {
        startProcessTime = System.currentTimeMillis();
        if (startElapsedTime > 0) {
            // Time spent waiting between markStart and the start of processing.
            idleTimeBeforeProcess = SystemClock.elapsedRealtime() - startElapsedTime;
        }
        networkType = NetworkInfoUtil.getConnectionType(context);
    }

    public long getIdleTimeBeforeProcess() {
        return idleTimeBeforeProcess;
    }

    public long getLocalDataMakeUsedTime() {
        return localDataMakeUsedTime;
    }

    public void setLocalDataMakeUsedTime(long localDataMakeUsedTime) {
        this.localDataMakeUsedTime = localDataMakeUsedTime;
    }

    public void onReceiveResponse(Response response) {
        long sentMillis = response.sentRequestAtMillis();
        // The response time is the gap between OkHttp's send and receive stamps; the connect time
        // is the send stamp minus the processing start, so both rely on wall-clock values.
        responseTime = response.receivedResponseAtMillis() - sentMillis;
        if (startProcessTime > 0) {
            connectTime = sentMillis - startProcessTime;
        }
        receiveTime = SystemClock.elapsedRealtime();
        // The header is looked up under exactly this name, and a missing or empty value keeps the
        // previous id.
        final String logId = response.headers().get("lodId");
        if (!TextUtils.isEmpty(logId)) {
            this.logId = logId;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public long getDNSLookupDuration() {
        return dnsLookupDuration;
    }

    public void setDNSLookupDuration(long dnsLookupDuration) {
        this.dnsLookupDuration = dnsLookupDuration;
    }
}
