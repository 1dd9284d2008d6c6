/*
 * Runs one IZeusRequest over OkHttp, either blocking with execute or queued with asyncExecute, and
 * hands a successful response to an IZeusResponseParser. The constructor links request, parser and
 * a new ZeusRequestSession, then derives a per-request client from a process-wide base client that
 * adds the request as an interceptor and a DNS resolver that times lookups. Both paths build the
 * Request, check a cancel flag between steps, and end in notifyFinish, which closes the session's
 * timings, stores the result code and informs every registered ZeusGlobalMonitor. The async path
 * can retry once after a failure.
 */
package org.galsatia;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.obvabex.common.net.NetworkInfoUtil;
import org.galsatia.exception.ZeusRequestBuildFailException;
import org.galsatia.model.IZeusRequest;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusBaseInfo;
import org.galsatia.parser.IZeusResponseParser;
import org.galsatia.utils.RequestStatsUtil;
import org.galsatia.utils.UserAgentUtil;
import org.galsatia.utils.ZeusBaseInfoUtil;

/**
 * 网络链接层工具类.
 */
public class ZeusNetworkLayer<T> {

    /**
     * Built by the first constructor that finds it null and then used as the base of every
     * per-request client, so they all start from its timeouts and connection pool.
     */
    private static OkHttpClient sharedClient;
    /**
     * Guarded by synchronizing on the list itself.
     */
    private static final List<ZeusGlobalMonitor> globalMonitors = new ArrayList<ZeusGlobalMonitor>();

    private final Context context;
    private boolean retryOnFail;
    private IZeusResponseParser<T> parser;
    private IZeusRequest request;
    private OkHttpClient client;
    private ZeusRequestSession session;
    private IZeusNetworkMonitor monitor;
    /**
     * Set only by asyncExecute; cancel uses it to stop the queued OkHttp call.
     */
    private ZeusNetworkLayer<T>.AsyncCall asyncCall;
    /**
     * Never reset once set, so after cancel every later step of this layer fails with
     * ZeusRequestCancelledException.
     */
    private boolean cancelled;

    public ZeusNetworkLayer(Context context, IZeusRequest request, IZeusResponseParser<T> parser) {
        this(context, request, parser, false, null);
    }

    public ZeusNetworkLayer(Context context, IZeusRequest request, IZeusResponseParser<T> parser, boolean retryOnFail) {
        this(context, request, parser, retryOnFail, null);
    }

    public ZeusNetworkLayer(Context context, IZeusRequest request, IZeusResponseParser<T> parser, boolean retryOnFail,
                            AbstractOKHttpClientConfig okHttpClientConfig) {
        this.context = context;
        this.retryOnFail = retryOnFail;
        this.parser = parser;
        this.request = request;
        // The session and the links between request and parser must exist before createClient,
        // because the client's interceptor is the request and its DNS writes into this session.
        session = new ZeusRequestSession(context);
        parser.setRequest(request);
        request.setNetworkLayer(this);
        request.setRequestSession(session);
        session.setModuleName(request.getModuleName());

        // Base settings: 10 s connect, 20 s write, 30 s read, redirects followed and connection
        // failures retried by OkHttp itself.
        if (sharedClient == null) {
            OkHttpClient.Builder sharedClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true);



            try {
                sharedClient = sharedClientBuilder.build();
            } catch (AssertionError e) {
                // If building throws AssertionError, the builder is limited to cleartext
                // connections and built again; a second AssertionError leaves the constructor.
                sharedClientBuilder.connectionSpecs(Collections.unmodifiableList(
                        Collections.singletonList(ConnectionSpec.CLEARTEXT)
                ));

                sharedClient = sharedClientBuilder.build();
            }
        }

        client = createClient(request, session, okHttpClientConfig);
    }

    /**
     * Null is ignored, and a monitor already in the list by equals is not added twice.
     */
    public static void addGlobalMonitor(ZeusGlobalMonitor monitor) {
        if (monitor != null) {
            synchronized (globalMonitors) {
                if (!globalMonitors.contains(monitor)) {
                    globalMonitors.add(monitor);
                }
            }
        }
    }

    public static void removeGlobalMonitor(ZeusGlobalMonitor monitor) {
        if (monitor != null) {
            synchronized (globalMonitors) {
                if (globalMonitors.contains(monitor)) {
                    globalMonitors.remove(monitor);
                }
            }
        }
    }

    /**
     * 包装一次请求，执行耗时的一些统计计算，并派发结果给两外的一些监控者.
     */
    private static void notifyFinish(ZeusRequestSession session, ZeusRequestResult result) {
        // finish runs first so monitors see the final total, parse and connect times.
        session.finish();
        // For example, an HTTP 404 gives "-2_404" and an exception with no response gives "-1_0".
        // A parser may return null, which leaves the result code unset.
        if (result != null) {
            session.setResultCode(result.zeusErrorCode + "_" + result.httpCode);
        }

        // Each monitor is called while the list lock is held, on whichever thread finished the
        // request.
        synchronized (globalMonitors) {
            for (ZeusGlobalMonitor monitor : globalMonitors) {
                monitor.onRequestFinish(session);
            }
        }
    }

    /**
     * Packs the arguments into a BaseInfoRequest so ZeusBaseInfoUtil can read them through the
     * usual XalRequest getters.
     */
    public static ZeusBaseInfo createBaseInfo(Context context, String moduleName, List<String> tags, String token, byte[] signatureHash,
                                              String channelId, String clientId, String oldClientId, boolean isPad, String fakeIp,
                                              String appVersionName, String appLang, String serverUrl) {
        BaseInfoRequest baseInfoRequest = new BaseInfoRequest(context, moduleName, tags, token, signatureHash, channelId, clientId,
                oldClientId, isPad, fakeIp, appVersionName, appLang, serverUrl);
        return ZeusBaseInfoUtil.createZeusBaseInfo(context, baseInfoRequest);
    }

    static boolean isHttpError(int code) {
        // Any status of 400 or above is an error; lower codes that reach the caller go to the
        // parser.
        return code >= 400;
    }

    static OkHttpClient createClient(IZeusRequest zeusRequest, ZeusRequestSession session,
                                     AbstractOKHttpClientConfig config) {
        // newBuilder keeps the base client's settings; config.onConfig runs last, so it can
        // override the interceptor, DNS or timeouts set here.
        OkHttpClient.Builder builder = sharedClient.newBuilder().addInterceptor(zeusRequest)
                .dns(new SessionDns(session));
        if (config != null) {
            config.onConfig(builder);
        }

        return builder.build();
    }

    public Context getContext() {
        return context;
    }

    private Request buildRequest(IZeusRequest zeusRequest) throws Exception {
        final HttpUrl httpUrl = zeusRequest.getRequestUrl();
        // The session stores the URL without its query but counts the full URL's size.
        this.session.setUrl(httpUrl.toString());

        // FORCE_NETWORK skips any cache, and the User-Agent is replaced rather than appended.
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentUtil.getUserAgent());

        // configRequestBuilder runs before configRequest on the same builder, so the latter can
        // override anything the former set.
        zeusRequest.configRequestBuilder(requestBuilder);
        zeusRequest.clearInvokeFlag();
        // 这个地方给用户自己一定的机会来配置请求
        zeusRequest.configRequest(context, requestBuilder);
        // 这里会验证是否调用了 configRequestBuilder() 和 configRequest() 方法.
        if (!zeusRequest.checkInvokeFlag()) {
        }

        return requestBuilder.build();
    }


    /**
     * Blocking, so it must run off the main thread. For example, a 404 is closed and turned into
     * -2 with no parsing, a cancellation before the call gives -1 with code 0, and a success goes
     * to handleResponse, which then notifies the monitors itself.
     */
    @WorkerThread
    public ZeusRequestResult<T> execute() {
        session.markStart();
        ZeusRequestResult<T> result;
        Response response = null;
        boolean parsed = false;
        try {
            checkCancelled();
            Request request = buildRequest(this.request);
            checkCancelled();
            response = client.newCall(request).execute();
            if (response != null && isHttpError(response.code())) {
                result = new ZeusRequestResult<>(-2, response.code());
                // The body is never read here, so closing it is what releases the connection.
                response.close();
            } else {
                checkCancelled();
                result = handleResponse(null, response);
                parsed = true;
            }
        } catch (Exception e) {
            // If a response already arrived, its code is kept; for example, a parser IOException
            // on a 200 gives the result code "-1_200".
            result = new ZeusRequestResult<T>(-1, response != null ? response.code() : 0, e);
            session.setException(e);
        }

        // 这里如果返回的结果不是 Parser 处理后的, 那么应该由这边统一回调出去
        // (handleResponse has told the monitors of a parsed one, whatever its code).
        if (!parsed) {
            notifyFinish(session, result);
        }

        return result;
    }

    /**
     * Returns at once; the callback later runs on OkHttp's dispatcher thread. The session's start
     * mark is not set again on a retry, so the total time includes every attempt.
     */
    public void asyncExecute(final ZeusNetworkCallback<T> callback) {
        session.markStart();
        asyncCall = new AsyncCall(context, request, monitor, client, callback, retryOnFail);
        asyncCall.start();
    }

    public IZeusNetworkMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(IZeusNetworkMonitor monitor) {
        this.monitor = monitor;
    }

    public ZeusRequestSession getRequestSession() {
        return session;
    }

    /**
     * Shared by both paths; execute passes a null callback. Records the response size, which is -1
     * when the length is unknown, and the session timings before deciding the outcome. A
     * cancellation at any check leaves by ZeusRequestCancelledException before the monitors are
     * told.
     */
    ZeusRequestResult<T> handleResponse(ZeusNetworkCallback<T> callback, Response response) throws IOException {
        checkCancelled();
        ResponseBody body = response.body();
        if (body != null) {
            long responseSize = body.contentLength();
            session.setResponseSize(responseSize);
        }
        checkCancelled();
        session.onReceiveResponse(response);

        // 记录请求的耗时统计
        RequestStatsUtil.recordRequest(context, request.getRequestUrl().toString(),
                session.getConnectTime(), session.getResponseTime());

        int responseCode = response.code();
        ZeusRequestResult<T> result;
        if (isHttpError(responseCode)) {
            result = new ZeusRequestResult<>(-2, responseCode);
            if (callback != null) {
                // An HTTP error reaches the callback as onFail and never reaches the parser.
                callback.onFail(new ZeusHttpErrorException("Response code is " + responseCode));
            }
        } else {
            checkCancelled();
            result = parser.parser(response);
            if (result != null) {
                // The parser's own status is overwritten with the real one; a null result keeps no
                // code, and onFinished still receives that null.
                result.httpCode = responseCode;
            }
            if (callback != null) {
                callback.onFinished(result);
            }
        }
        // Closed only after the callback has run and before the monitors are told.
        response.close();

        notifyFinish(session, result);
        return result;
    }

    /**
     * For execute there is no call to cancel, so a running blocking request stops only at its next
     * cancel check.
     */
    public void cancel() {
        cancelled = true;
        if (asyncCall != null) {
            asyncCall.cancelCall();
        }
    }

    private void checkCancelled() throws ZeusRequestCancelledException {
        if (cancelled) {
            throw new ZeusRequestCancelledException();
        }
    }

    /**
     * Resolves through Dns.SYSTEM and stores the lookup time in milliseconds. Any throwable
     * becomes an UnknownHostException with the same message, and each lookup overwrites the
     * previous duration, so after redirects or retries the session keeps the last one.
     */
    static class SessionDns implements Dns {
        private final ZeusRequestSession session;

        public SessionDns(ZeusRequestSession session) {
            this.session = session;
        }

        @Override
        public List<InetAddress> lookup(final String host) throws UnknownHostException {
            try {
                long start = SystemClock.elapsedRealtime();
                List<InetAddress> list = SYSTEM.lookup(host);
                session.setDNSLookupDuration(SystemClock.elapsedRealtime() - start);
                return list;
            } catch (Throwable e) {
                throw new UnknownHostException(e.getMessage());
            }
        }
    }

    /**
     * Fields such as request, monitor and retryOnFail are copies taken at asyncExecute time, so
     * setMonitor called afterwards does not reach a call already started.
     */
    private class AsyncCall implements Callback {

        private ZeusNetworkCallback<T> callback;
        private Call call;
        private OkHttpClient httpClient;
        private IZeusRequest request;
        private Context context;
        private boolean retryOnFail;
        /**
         * Starts at 0; the check in onFailure allows one retry.
         */
        private int retryCount;
        private IZeusNetworkMonitor monitor;

        AsyncCall(Context context, IZeusRequest request, IZeusNetworkMonitor monitor,
                  final OkHttpClient client, final ZeusNetworkCallback<T> callback, boolean retryOnFail) {
            this.callback = callback;
            this.httpClient = client;
            this.retryOnFail = retryOnFail;
            this.context = context;
            this.request = request;
            this.monitor = monitor;
        }

        /**
         * Rebuilds the Request on every attempt, so the request's configuration hooks run again. A
         * body length is recorded only when positive, and the session keeps the first one.
         */
        void start() {
            try {
                checkCancelled();
                Request request = buildRequest(this.request);
                RequestBody body = request.body();
                if (body != null) {
                    long contentLength = body.contentLength();
                    if (contentLength > 0) {
                        session.setRequestSize(contentLength);
                    }
                }
                checkCancelled();
                // Replaced on each attempt so cancelCall reaches the latest call.
                call = httpClient.newCall(request);
                call.enqueue(this);
            } catch (Exception e) {
                // A failure while building, including a cancellation, goes through the same retry
                // decision; on the first attempt this runs on the caller's thread, with no call.
                onFailure(null, new IOException(e));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Retries once, only when enabled, while a network is connected, and never after a
            // cancellation.
            if ((retryOnFail && retryCount < 1) && NetworkInfoUtil.isNetworkConnected(context) &&
                    !(e instanceof ZeusRequestCancelledException)) {
                // Retry for net works.
                retryCount++;
                if (monitor != null) {
                    monitor.processRetryRequest();
                }
                // The retry rebuilds and enqueues again from the OkHttp callback thread.
                start();
            } else {
                if (callback != null) {
                    callback.onFail(e);
                }
                session.setException(e);
                // Both codes are -1 here, so async failures give "-1_-1" where execute would give
                // "-1_0".
                notifyFinish(session, new ZeusRequestResult<T>(-1, -1, e));
            }
        }

        /**
         * A cancellation inside handleResponse becomes onFail for the caller; any other
         * IOException goes back to OkHttp, and onFailure does not run for it here.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                handleResponse(callback, response);
            } catch (IOException e) {
                if (e instanceof ZeusRequestCancelledException) {
                    onFailure(call, e);
                } else {
                    throw e;
                }
            }
        }

        /**
         * Does nothing when start has not yet made a call.
         */
        void cancelCall() {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * Returns the constructor arguments from the XalRequest getters and fixed values from the
     * rest, including an empty body.
     */
    static class BaseInfoRequest extends XalRequest {

        private final List<String> tags;
        private final String token;
        private final byte[] signatureHash;
        private final String channelId;
        private final String clientId;
        private final String oldClientId;
        private final boolean pad;
        private final String fakeIp;
        private final String appVersionName;
        private final String appLang;
        private final String serverUrl;

        BaseInfoRequest(Context context, String moduleName, List<String> tags, String token, byte[] signatureHash,
                        String channelId, String clientId, String oldClientId, boolean isPad, String fakeIp,
                        String appVersionName, String appLang, String serverUrl) {
            super(context, moduleName);
            this.tags = tags;
            this.token = token;
            this.signatureHash = signatureHash;
            this.channelId = channelId;
            this.clientId = clientId;
            this.oldClientId = oldClientId;
            this.pad = isPad;
            this.fakeIp = fakeIp;
            this.appVersionName = appVersionName;
            this.appLang = appLang;
            this.serverUrl = serverUrl;
        }

        @Override
        public List<String> getTags(Context context) {
            return tags;
        }

        @Override
        public String getToken(Context context) {
            return token;
        }

        @Override
        public byte[] getSignatureHash() {
            return signatureHash;
        }

        @Override
        public String getChannelId(Context context) {
            return channelId;
        }

        @Override
        public String getClientId(Context context) {
            return clientId;
        }

        @Override
        public String getOldClientId() {
            return oldClientId;
        }

        @Override
        protected boolean isPad() {
            return pad;
        }

        @Override
        public String getFakeIp() {
            return fakeIp;
        }

        @Override
        public String getAppVersionName() {
            return appVersionName;
        }

        @Override
        public String getAppLang() {
            return appLang;
        }

        @Override
        public byte getProtocolVersion() {
            return 0;
        }

        @Override
        protected byte[] buildBodyContent() throws ZeusRequestBuildFailException {
            return new byte[0];
        }

        @Override
        public byte getXORKey() {
            return 1;
        }

        @Override
        public String getServerUrl() {
            return serverUrl;
        }
    }
}
