package org.galsatia;

import okhttp3.OkHttpClient;

/**
 * Lets a caller adjust the OkHttp client of one network layer before it is built.
 */
public abstract class AbstractOKHttpClientConfig {

    public abstract void onConfig(OkHttpClient.Builder builder);
}
