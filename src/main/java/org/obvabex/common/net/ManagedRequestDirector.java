/*
 * Runs an Apache HttpClient request the way the stock DefaultRequestDirector does, and also
 * records the time taken to obtain and set up a connection, the time taken by the exchange, and
 * the peer address. execute drives an outer loop over the current routed request: first the
 * original, then any redirect or authentication follow-up from handleResponse. An inner loop
 * resends a failed request when the retry handler allows it. The superclass field managedConn
 * carries one connection through both loops. It is released when no follow-up remains, handed to a
 * BasicManagedEntity while the body is still streaming, or aborted on any exception.
 */
package org.obvabex.common.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.NonRepeatableRequestException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.client.RoutedRequest;
import org.apache.http.impl.client.TunnelRefusedException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class ManagedRequestDirector extends DefaultRequestDirector {
    /**
     * Address of the peer of the connection whose route was last established in execute; it keeps
     * its previous value until execute reaches that step.
     */
    protected InetAddress remoteAddress = null;
    /**
     * Milliseconds from entering execute until the route is established, or -1 until measured. The
     * start time is not reset for follow-ups, so a later pass reports the total: a start at 0, a
     * first route ready at 80 and a second at 200 give 200.
     */
    protected long connectTime = -1;
    /**
     * Milliseconds from the end of route setup until requestExec.execute returns on the latest
     * pass, or -1 if no response was received, for example when a tunnel is refused.
     */
    protected long responseTime = -1;
    /**
     * Used after each response to look up the user token that is then bound to the connection.
     */
    private final UserTokenHandler userTokenHandler;

    public ManagedRequestDirector(HttpRequestExecutor requestExec, ClientConnectionManager conman,
            ConnectionReuseStrategy reustrat, ConnectionKeepAliveStrategy kastrat,
            HttpRoutePlanner rouplan, HttpProcessor httpProcessor,
            HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
            AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler,
            UserTokenHandler userTokenHandler, HttpParams params) {
        super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler,
                redirectHandler, targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
        this.userTokenHandler = userTokenHandler;
    }

    /**
     * Wraps the caller's request so that headers and URI can be rewritten on each attempt without
     * changing the original; entity-enclosing requests keep their body, which the repeatability
     * check on retries depends on.
     */
    private RequestWrapper wrapRequest(HttpRequest request) throws ProtocolException {
        return request instanceof HttpEntityEnclosingRequest ? 
                        new EntityEnclosingRequestWrapper((HttpEntityEnclosingRequest) request) : 
                        new RequestWrapper(request);
    }

    /**
     * 与 DefaultRequestDirector 的 execute 基本一致, 额外记录连接耗时、响应耗时和远端地址
     **/
    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException, IOException {
        // Resets both timings so that a failure before measurement reports -1 rather than the
        // previous call's values.
        connectTime = -1;
        responseTime = -1;
        RequestWrapper wrapper = wrapRequest(request);
        wrapper.setParams(params);
        // The superclass route planner decides whether the target is reached directly, through a
        // proxy, or through a tunnel.
        HttpRoute route = determineRoute(target, wrapper, context);

        RoutedRequest routedRequest = new RoutedRequest(wrapper, route);
        long timeout = ConnManagerParams.getTimeout(params);

        // Taken before waiting on the connection manager, so connectTime includes the pool wait,
        // the socket open and any tunnel setup.
        long connStartTime = System.currentTimeMillis();

        // Holds whichever response ends the loop: the last executed response, or the proxy's reply
        // when a tunnel is refused.
        HttpResponse statsResponse = null;

        // Keep-alive verdict for the latest response; after the loop it decides whether the
        // released connection is marked reusable.
        boolean reuse = false;
        try {
            int execCount = 0;
            boolean done = false;

            while (!done) {
                RequestWrapper resq = routedRequest.getRequest();
                HttpRoute route2 = routedRequest.getRoute();

                Object userToken = context.getAttribute(ClientContext.USER_TOKEN);

                // A connection is requested only when none is held. It stays held across
                // follow-ups on the same route, and releaseConnection clears it when the route
                // changes.
                if (managedConn == null) {
                    ClientConnectionRequest connectionRequest =
                            connManager.requestConnection(route2, userToken);
                    // Registering the pending connection request lets abort() on the caller's
                    // request cancel the wait.
                    if (request instanceof AbortableHttpRequest) {
                        ((AbortableHttpRequest) request).setConnectionRequest(connectionRequest);
                    }

                    try {
                        // An interruption during the wait is rethrown as InterruptedIOException
                        // with the original exception as its cause, so the IOException handler
                        // below aborts the connection.
                        managedConn = connectionRequest.getConnection(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException interrupted) {
                        InterruptedIOException iox = new InterruptedIOException();
                        iox.initCause(interrupted);
                        throw iox;
                    }

                    // A pooled connection that the peer has already closed is closed here, so the
                    // open check below opens a fresh socket instead of failing on the first write.
                    if (HttpConnectionParams.isStaleCheckingEnabled(params)) {
                        if (managedConn.isOpen()) {
                            if (managedConn.isStale()) {
                                managedConn.close();
                            }
                        }
                    }
                }

                // Lets abort() on the caller's request release the connection once it is in use.
                if (request instanceof AbortableHttpRequest) {
                    ((AbortableHttpRequest) request).setReleaseTrigger(managedConn);
                }

                // A new or closed connection is opened for the route; an already open one only has
                // the socket timeout from the current parameters applied again.
                if (!managedConn.isOpen()) {
                    managedConn.open(route2, context, params);
                } else {
                    managedConn.setSocketTimeout(HttpConnectionParams.getSoTimeout(params));
                }

                try {
                    // Sets up any proxy tunnel or layered protocol that the route needs. A refused
                    // tunnel is not treated as an error: the proxy's response becomes the result
                    // and the request is never sent.
                    establishRoute(route2, context);
                } catch (TunnelRefusedException ex) {
                    statsResponse = ex.getResponse();
                    break;
                }

                long connFinishTime = System.currentTimeMillis();
                connectTime = connFinishTime - connStartTime;
                remoteAddress = managedConn.getRemoteAddress();
                HttpResponse response;

                // Headers from an earlier attempt are dropped, and the URI is rewritten into the
                // form the route requires.
                resq.resetHeaders();
                rewriteRequestURI(resq, route2);
                // A virtual host set in the original request's parameters takes the place of the
                // route's target as the host recorded in the context.
                target = (HttpHost) request.getParams().getParameter(ClientPNames.VIRTUAL_HOST);

                if (target == null) {
                    target = route2.getTargetHost();
                }

                HttpHost proxy = route2.getProxyHost();

                // The protocol interceptors run by preProcess read these context entries, so they
                // must be set first.
                context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, target);
                context.setAttribute(ExecutionContext.HTTP_PROXY_HOST, proxy);
                context.setAttribute(ExecutionContext.HTTP_CONNECTION, managedConn);

                requestExec.preProcess(resq, httpProcessor, context);
                context.setAttribute(ExecutionContext.HTTP_REQUEST, resq);

                boolean retrying = true;

                response = null;
                Exception retryEx = null;

                IOException ioException;
                while (retrying) {
                    execCount++;

                    resq.incrementExecCount();

                    // From the second execution on, a request whose entity cannot be replayed is
                    // refused, and the message names the earlier IOException when there was one.
                    if (resq.getExecCount() > 1 && !resq.isRepeatable()) {
                        if (retryEx != null) {
                            throw new NonRepeatableRequestException(
                                    "Cannot retry request " +
                                            "with a non-repeatable request entity.  The cause lists the " +
                                            "reason the original request failed: " + retryEx);
                        } else {
                            throw new NonRepeatableRequestException(
                                    "Cannot retry request " +
                                            "with a non-repeatable request entity.");
                        }
                    }

                    try {
                        response = requestExec.execute(resq, managedConn, context);
                        retrying = false;
                    } catch (IOException ex) {
                        ioException = ex;
                        // A failed send leaves the connection unusable, so it is closed before the
                        // retry handler is asked; the handler is given the execution count, for
                        // example 2 after the second failure.
                        managedConn.close();

                        if (retryHandler.retryRequest(ioException, resq.getExecCount(), context)) {
                            retryEx = ioException;
                        } else {
                            throw ioException;
                        }
                        // A plain route is reopened and retried in place. For a tunnelled route
                        // the inner loop ends with a null response, so the outer loop reopens the
                        // connection and rebuilds the tunnel.
                        if (!route2.isTunnelled()) {
                            managedConn.open(route2, context, params);
                        } else {
                            retrying = false;
                        }
                    }
                }

                statsResponse = response;

                // A null response is reached only after a tunnelled retry, and the outer loop
                // starts again from connection setup.
                if (response == null) {
                    continue;
                }

                // Measured until requestExec.execute returns the response, before any of the body
                // is read by this method.
                responseTime = System.currentTimeMillis() - connFinishTime;

                response.setParams(params);
                requestExec.postProcess(response, httpProcessor, context);
                // When the connection is kept alive, its idle time in the pool is limited to the
                // duration the keep-alive strategy derives from the response.
                reuse = reuseStrategy.keepAlive(response, context);
                if (reuse) {
                    long duration = keepAliveStrategy.getKeepAliveDuration(response, context);
                    managedConn.setIdleDuration(duration, TimeUnit.MILLISECONDS);
                }
                // A non-null follow-up means another request is needed, such as a redirect or an
                // answer to an authentication challenge.
                RoutedRequest followup = handleResponse(routedRequest, response, context);
                if (followup == null) {
                    done = true;
                } else {
                    // The current body is drained first so that a kept-alive connection can carry
                    // the next request; otherwise the connection is closed and reopened at the top
                    // of the loop.
                    if (reuse) {
                        HttpEntity entity = response.getEntity();

                        if (entity != null) {
                            entity.consumeContent();
                        }

                        managedConn.markReusable();
                    } else {
                        managedConn.close();
                    }

                    // Releasing on a route change clears managedConn, so the next pass requests a
                    // connection for the new route.
                    if (!followup.getRoute().equals(routedRequest.getRoute())) {
                        releaseConnection();
                    }

                    routedRequest = followup;
                }
                // After the first response, any user token the handler finds is stored in the
                // context and set as the connection's state, so pooled connections can later be
                // matched to it.
                if ((managedConn != null) && (userToken == null)) {
                    userToken = userTokenHandler.getUserToken(context);
                    context.setAttribute(ClientContext.USER_TOKEN, userToken);
                    if (userToken != null) {
                        managedConn.setState(userToken);
                    }
                }
            }

            // With no streaming body there is nothing left to read, so the connection is released
            // now and marked reusable if keep-alive allowed it.
            if ((statsResponse == null) || (statsResponse.getEntity() == null)
                    || (!statsResponse.getEntity().isStreaming())) {
                if (reuse) {
                    managedConn.markReusable();
                }
                releaseConnection();
            } else {
                // 如果响应还存在 Stream, 需要由最外层消费掉
                HttpEntity entity = statsResponse.getEntity();
                // From here the wrapping entity owns the connection: it is released, and kept for
                // reuse according to the reuse flag, once the caller consumes or closes the body.
                statsResponse.setEntity(new BasicManagedEntity(entity, managedConn, reuse));
            }

            return statsResponse;
        } catch (HttpException ex) {
            // Every failure aborts the held connection so that it does not go back to the pool in
            // an unknown state, and the exception is then rethrown unchanged.
            abortManagedConnection();
            throw ex;
        } catch (IOException ex) {
            abortManagedConnection();
            throw ex;
        } catch (RuntimeException ex) {
            abortManagedConnection();
            throw ex;
        }
    }

    /**
     * Clears managedConn before shutting the connection down, so that later release calls cannot
     * reach it. abortConnection and releaseConnection are both attempted, and each one's
     * IOException is ignored.
     */
    private void abortManagedConnection() {
        ManagedClientConnection conn = managedConn;
        if (conn != null) {
            managedConn = null;

            try {
                conn.abortConnection();
            } catch (IOException ignored) {
            }

            try {
                conn.releaseConnection();
            } catch (IOException ignored) {
            }
        }
    }
}
