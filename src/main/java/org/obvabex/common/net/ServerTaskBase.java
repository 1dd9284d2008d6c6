/*
 * Base for a server request task; subclasses supply request setup, parsing and result handling.
 * execute queues the task on one shared single-thread executor, so tasks from every subclass run
 * one after another in the order they were submitted. call asks initRequest whether to proceed,
 * then runs the request through ZeusNetworkLayer with ObvabexCompatRequest and
 * ObvabexCompatResponseParser. It copies the session's connect and response times into the
 * SessionStat, passes the stat to onServerFinished, and returns its errorCode.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestSession;

/**
 * 抽象网络请求任务类
 */
public abstract class ServerTaskBase implements Callable<Integer> {
    /**
     * Success code; the negative constants below are failure codes, and call returns 0 when the
     * request is skipped.
     */
    public static final int ERROR_SUCCEED = 1;
    /** 未知错误 */
    public static final int ERROR_UNKNOWN = -99;
    /** 数据解析错误 */
    public static final int ERROR_PARSE_ERROR = -1;
    /** 服务器返回的数据状态错误 */
    public static final int ERROR_SERVER_STATUS_ERROR = -2;
    /** HTTP 请求错误 (服务器连接失败等) */
    public static final int ERROR_HTTP_ERROR = -3;
    /** 请求被取消 */
    public static final int ERROR_CANCELLED = -4;
    /** 网络错误 */
    public static final int ERROR_NETWORK_ERROR = -5;

    /** 网络请求记录信息 */
    public static class SessionStat {
        public int statusCode;
        public long contentLength;
        public String serverIP;
        @Deprecated public long sessionTime;
        public long connectTime;
        public long serverResponseTime;

        /**
         * Stays -1 until a rate is set.
         */
        public int transferRate = -1;
        /**
         * Stays ERROR_UNKNOWN unless it is set, in which case call returns -99.
         */
        public int errorCode = ERROR_UNKNOWN;
    }

    /**
     * 执行网络请求的 ThreadPool
     */
    private static final ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    protected abstract HttpEntity buildRequestEntity();

    protected abstract void onServerFinished(SessionStat stat);

    /**
     * @return if <code>> 0</code>, the request is executed; otherwise it is skipped.
     */
    @SuppressWarnings("JavadocReference")
    protected abstract int initRequest();

    protected abstract int parse(InputStream inputStream);

    private Context appContext;
    private final String url;
    private String host;

    public ServerTaskBase(Context context, String url) {
        this(context, url, null);
    }

    public ServerTaskBase(Context context, String url, String host) {
        // The application context is held instead of the given one; the given context is the
        // fallback when getApplicationContext returns null.
        appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.url = url;
        this.host = host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void configRequestHeader(Request.Builder builder) {
        // Asks the server to close the connection after the response, and a non-empty host
        // overrides the Host header.
        builder.addHeader("Connection", "Close");
        if (!TextUtils.isEmpty(host)) {
            builder.addHeader("Host", host);
        }
    }

    public Future<Integer> execute() {
        return executor.submit(this);
    }

    @Override
    public Integer call() {
        int requestFlag = initRequest();
        int result = 0;

        // A value of 0 or below skips the network entirely: call returns 0 and onServerFinished is
        // not called.
        if (requestFlag > 0) {
            ObvabexCompatRequest request = new ObvabexCompatRequest(url, this);
            ZeusNetworkLayer<SessionStat> upgradeNetworkLayer = new ZeusNetworkLayer<SessionStat>
                    (appContext, request, new ObvabexCompatResponseParser(this));

            SessionStat stat = upgradeNetworkLayer.execute().obj;
            ZeusRequestSession session = upgradeNetworkLayer.getRequestSession();

            stat.connectTime = session.getConnectTime();
            stat.serverResponseTime = session.getResponseTime();

            onServerFinished(stat);

            result = stat.errorCode;
        }

        return result;
    }

    protected void preProcessHttpPost(HttpPost mHttpPost) {
    }
}
