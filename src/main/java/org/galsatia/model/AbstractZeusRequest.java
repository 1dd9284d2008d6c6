package org.galsatia.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.galsatia.Zeus;
import org.galsatia.ZeusFieldFlags;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestSession;

/**
 * Base request holding the request url, network layer, request session and field flags.
 * All custom requests shall extend from this.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractZeusRequest implements IZeusRequest {

    /**
     * Flag if this request need the recommend content
     */
    protected static final int FLAG_RECOMMEND_CONTENT = 1;

    /**
     * Set by configRequest(Context, Builder); lets callers check whether an override still reached
     * this base implementation.
     */
    private boolean invokeFlag;
    private String requestUrlCache;
    private ZeusFieldFlags fieldFlags;
    private ZeusRequestSession requestSession;
    private ZeusNetworkLayer networkLayer;

    public AbstractZeusRequest() {
    }

    @Override
    @NonNull
    public final HttpUrl getRequestUrl() throws IOException {
        // The subclass URL is fetched once and cached; an empty result is retried on the next
        // call.
        if (TextUtils.isEmpty(requestUrlCache)) {
            requestUrlCache = requestUrl();
        }
        if (TextUtils.isEmpty(requestUrlCache)) {
            // An empty URL is a programming error, while an unparsable one is reported as an
            // IOException.
            throw new IllegalStateException("Url is empty");
        }
        HttpUrl url = HttpUrl.parse(requestUrlCache);
        if (url != null) {
            return url;
        } else {
            throw new IOException("Illegal url:" + requestUrlCache);
        }
    }

    /**
     * @param builder request builder
     * @deprecated use {@link #configRequest(Context, Request.Builder)} instead
     */
    @Override
    @Deprecated
    public void configRequest(Request.Builder builder) {
    }

    /**
     * Use this method instead of {@link #configRequest(Request.Builder)}.
     *
     * @param context content
     * @param builder request builder
     */
    @Override
    public void configRequest(Context context, Request.Builder builder) {
        invokeFlag = true;
        long flags = createRequestFlags();
        // Bit test: for example flags 3 contains FLAG_RECOMMEND_CONTENT, and flags 2 does not.
        if ((flags & FLAG_RECOMMEND_CONTENT) == FLAG_RECOMMEND_CONTENT) {
            Zeus.injectPersonalRecommendRequest(context, builder);
        }
        // Calls the deprecated overload last so subclasses that still override it keep working.
        configRequest(builder);
    }

    /**
     * Override createRequestFlags methods in inherit to add some flags in http request.
     *
     * @return to create request flag.
     */
    protected long createRequestFlags() {
        return 0;
    }

    /**
     * The returned url is the requested server url.
     *
     * @return request url.
     * @throws IOException if there has problem of url, just throw exception
     */
    protected abstract String requestUrl() throws IOException;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // requestSession must be set through setRequestSession before the request runs.
        requestSession.markStartProcessRequest();
        try {
            Request request = chain.request();
            return chain.proceed(request);
        } catch (Exception e) {
            // Non-IO failures are wrapped so OkHttp only ever sees an IOException from this
            // interceptor.
            throw new IOException(e);
        }
    }

    protected ZeusNetworkLayer getNetworkLayer() {
        return networkLayer;
    }

    @Override
    public void setNetworkLayer(ZeusNetworkLayer networkLayer) {
        this.networkLayer = networkLayer;
    }

    protected ZeusRequestSession getRequestSession() {
        return requestSession;
    }

    @Override
    public void setRequestSession(ZeusRequestSession requestSession) {
        this.requestSession = requestSession;
    }

    @Override
    public final void clearInvokeFlag() {
        invokeFlag = false;
    }

    @Override
    public final boolean checkInvokeFlag() {
        return invokeFlag;
    }

    /**
     * A empty implement for subclass, for help create field flags.
     *
     * @return fields mask for hints
     */
    protected ZeusFieldFlags createFieldFlag() {
        return ZeusFieldFlags.DEFAULT;
    }

    /**
     * @return config fields flag, falling back to the default flags
     */
    public final ZeusFieldFlags getFieldFlag() {
        if (fieldFlags == null) {
            // Computed once per request; a null from the subclass falls back to DEFAULT.
            fieldFlags = createFieldFlag();

            if (fieldFlags == null) {
                fieldFlags = ZeusFieldFlags.DEFAULT;
            }
        }

        return fieldFlags;
    }

}
