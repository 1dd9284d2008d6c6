/*
 * Contract for a request that knows its server URL and module, takes a network layer and a
 * session, fills an OkHttp Request.Builder, and can also act as an interceptor in the call chain.
 */
package org.galsatia.model;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestSession;

public interface IZeusRequest extends Interceptor {
    String getServerUrl();

    String getModuleName();

    void setNetworkLayer(ZeusNetworkLayer networkLayer);

    void setRequestSession(ZeusRequestSession session);

    void configRequest(Context context, Request.Builder builder);

    void configRequest(Request.Builder builder);

    void configRequestBuilder(Request.Builder builder);

    boolean checkInvokeFlag();

    void clearInvokeFlag();

    // 获取httpUrl对象
    HttpUrl getRequestUrl() throws IOException;

    @Override
    Response intercept(Interceptor.Chain chain) throws IOException;
}
