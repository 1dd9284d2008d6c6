/*
 * Turns a request into an HTTP POST whose one CountingRequestBody is built around this object,
 * while subclasses supply the media type and write the bytes.
 */
package org.galsatia.model;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;

import okio.BufferedSink;

import org.galsatia.ZeusRequestSession;
import org.galsatia.encapsulation.CountingRequestBody;

public abstract class AbstractZeusPostRequest extends AbstractZeusRequest {
    private final CountingRequestBody requestBody = new CountingRequestBody(this);

    @Override
    public void setRequestSession(ZeusRequestSession requestSession) {
        super.setRequestSession(requestSession);
        // Passes the same session to the body so the body and the request share it.
        requestBody.setSession(requestSession);
    }

    @Override
    protected final String requestUrl() {
        return getServerUrl();
    }

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * 返回内容长度
     * 默认返回-1
     *
     * @return 内容长度
     */
    public long contentLength() {
        // Subclasses that know their size can override this; -1 is OkHttp's marker for an unknown
        // length.
        return -1;
    }

    @Override
    public final void configRequestBuilder(Request.Builder requestBuilder) {
        requestBuilder.post(requestBody);
    }
}
