package org.galsatia;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.galsatia.model.AbstractZeusRequest;

/**
 * A GET request: the parameters go into the query of the server url.
 */
public abstract class AbstractZeusGetRequest extends AbstractZeusRequest {

    protected abstract Map<String, String> getParameters();

    @Override
    protected final String requestUrl() {
        String serverUrl = getServerUrl();
        HttpUrl url = serverUrl == null ? null : HttpUrl.parse(serverUrl);
        if (url == null) {
            // getRequestUrl reports the empty or illegal url.
            return serverUrl;
        }
        HttpUrl.Builder builder = url.newBuilder();
        Map<String, String> parameters = getParameters();
        if (parameters != null) {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                builder.addQueryParameter(parameter.getKey(), parameter.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public void configRequestBuilder(Request.Builder builder) {
        builder.get();
    }
}
