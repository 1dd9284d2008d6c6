/*
 * Adapts a ServerTaskBase into a POST request for the Zeus request base class. The body comes from
 * an entity the task builds once at construction and is sent as octet-stream. The task's headers
 * are applied after the base configuration.
 */
package org.obvabex.common.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;

import okio.BufferedSink;

import org.apache.http.HttpEntity;
import org.galsatia.model.AbstractZeusPostRequest;

public class ObvabexCompatRequest extends AbstractZeusPostRequest {

    private final String url;
    private final ServerTaskBase serverTask;
    private final HttpEntity entity;

    public ObvabexCompatRequest(String serverUrl, ServerTaskBase task) {
        url = serverUrl;
        serverTask = task;
        // buildRequestEntity runs once per request object. Every writeTo call reads that same
        // entity.
        entity = serverTask.buildRequestEntity();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        final InputStream inputStream = entity.getContent();
        final byte[] temp = new byte[1024];
        int len = 0;
        // Copies in 1024-byte chunks until read returns 0 or -1, then flushes the sink.
        while ((len = inputStream.read(temp)) > 0) {
            bufferedSink.write(temp, 0, len);
        }
        bufferedSink.flush();
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    public String getModuleName() {
        return "it_rt";
    }

    @Override
    public void configRequest(Request.Builder requestBuilder) {
        // The base configuration runs first, and the task then adds its own request headers.
        super.configRequest(requestBuilder);
        serverTask.configRequestHeader(requestBuilder);
    }
}
