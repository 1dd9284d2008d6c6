package org.galsatia;

/**
 * Result of ZeusNetworkLayer.asyncExecute: onFinished with the parsed result, or onFail when the
 * request could not be sent, was cancelled or got an HTTP error.
 */
public interface ZeusNetworkCallback<T> {

    void onFinished(ZeusRequestResult<T> result);

    void onFail(Exception e);
}
