/*
 * Adds the header map from ObvabexConfig.getPersonalRecommendRequestHeader to an OkHttp request,
 * either on a builder in place or by rebuilding a finished Request and returning the new copy.
 */
package org.galsatia;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;

import org.obvabex.common.ObvabexConfig;

/**
 * Zeus.
 */
public class Zeus {

    /**
     * 注入私有协议的头部到请求中.
     */
    public static Request injectPersonalRecommendRequest(Context context, Request request) {
        // The passed Request is left as it is; only the rebuilt one carries the extra headers.
        final Request.Builder builder = request.newBuilder();
        injectPersonalRecommendRequest(context, builder);
        return builder.build();
    }

    /**
     * 注入私有协议的头部到请求中.
     * <br /> e.g.
     * <pre>
     * import org.galsatia.Zeus;
     *
     * Request.Builder builder = new Request.Builder();
     * Zeus.injectPersonalRecommendRequest(context, builder);
     * </pre>
     */
    public static void injectPersonalRecommendRequest(Context context, Request.Builder builder) {
        // 写入头部
        Map<String, String> personalHeader = ObvabexConfig.getPersonalRecommendRequestHeader(context);
        // addHeader appends, so a header name already on the builder ends up with two values
        // instead of being replaced.
        for (Map.Entry<String, String> header : personalHeader.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
    }
}
