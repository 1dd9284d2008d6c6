/*
 * An HTTP client built on DefaultHttpClient that adds helpers for default timeouts, user agent,
 * proxy and no-cache headers. It keeps the request director it last created so the server address
 * and timings it recorded can be read after an execution. Each new director replaces the stored
 * one, and the getters return null or -1 before any exists. close shuts down the connection
 * manager.
 */
package org.obvabex.common.net;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpHost;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.galsatia.utils.UserAgentUtil;

public class ManagedHttpClient extends DefaultHttpClient {

  private ManagedRequestDirector requestDirector = null;
  /**
   * Both timeouts are in milliseconds. Getting a pooled connection waits at most 1000 ms.
   * Expect-continue is off, so bodies are sent without waiting for a 100 reply. The stale check
   * probes a reused connection before each request.
   */
  public void setDefaultHttpParams(int contimeout, int soTimeout) {
    String userAgent = UserAgentUtil.getUserAgent();
    // set default http params
    HttpParams params = getParams();
    // set user agent
    HttpProtocolParams.setUserAgent(params, userAgent);
    // disable expect continue
    HttpProtocolParams.setUseExpectContinue(params, false);
    // set connection manager timeout
    ConnManagerParams.setTimeout(params, 1 * 1000L);
    // set connection timeout
    HttpConnectionParams.setConnectionTimeout(params, contimeout);
    // set socket timeout after connected
    HttpConnectionParams.setSoTimeout(params, soTimeout);
    // check stale connection before request
    HttpConnectionParams.setStaleCheckingEnabled(params, true);
  }

  /**
   * The proxy goes into the client's shared params, so it applies to every later request from this
   * client.
   */
  public void setProxy(String ip, int port) {
    HttpHost proxy = new HttpHost(ip, port);
    ConnRouteParams.setDefaultProxy(getParams(), proxy);
  }
  
  /**
   * setHeader replaces any existing header of the same name. Besides the no-cache headers, this
   * also asks for gzip, UTF-8 and any content type.
   */
  public void disableServerCache(HttpUriRequest request){
    // accept gzip stream
    request.setHeader("Accept-Encoding", "gzip");
    request.setHeader("Accept-Charset", "utf-8");
    request.setHeader("Accept", "*/*");

    // the cache should re-validate in any case
    request.setHeader("Cache-Control", "no-cache");

    // HTTP/1.0 compatible no-cache
    request.setHeader("Pragma", "no-cache");
  }

  /**
   * Closes the pooled connections owned by this client's connection manager.
   */
  public void close() {
    getConnectionManager().shutdown();
  }

  @Override
  protected RequestDirector createClientRequestDirector(
      final HttpRequestExecutor requestExec,
      final ClientConnectionManager conman,
      final ConnectionReuseStrategy reustrat,
      final ConnectionKeepAliveStrategy kastrat,
      final HttpRoutePlanner rouplan,
      final HttpProcessor httpProcessor,
      final HttpRequestRetryHandler retryHandler,
      final RedirectHandler redirectHandler,
      final AuthenticationHandler targetAuthHandler,
      final AuthenticationHandler proxyAuthHandler,
      final UserTokenHandler stateHandler,
      final HttpParams params) {
    // Stored so the getters can read remoteAddress, connectTime and responseTime. Each new
    // director replaces the previous one.
    requestDirector = new ManagedRequestDirector(
        requestExec,
        conman,
        reustrat,
        kastrat,
        rouplan,
        httpProcessor,
        retryHandler,
        redirectHandler,
        targetAuthHandler,
        proxyAuthHandler,
        stateHandler,
        params);
    return requestDirector;
  }

  /**
   * Returns null until a director exists and has recorded a remote address.
   */
  public String getServerIp() {
    String result = null;
    if(requestDirector != null) {
      if(requestDirector.remoteAddress != null) {
        result = requestDirector.remoteAddress.getHostAddress();
      }
    }
    return result;
  }
  /**
   * Returns -1 until a director has been created, and otherwise the value that director recorded.
   */
  public long getConnectTime() {
    if(requestDirector != null) {
      return requestDirector.connectTime;
    }
    return -1L;
  }
  public long getServerResponseTime() {
    if(requestDirector != null) {
      return requestDirector.responseTime;
    }
    return -1L;
  }
}
