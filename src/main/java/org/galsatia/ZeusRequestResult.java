/*
 * Holds one request's outcome: a library error code that defaults to 0, with -1 set by the network
 * layer for exceptions and -2 for HTTP errors, the HTTP status, which defaults to 200, an optional
 * exception and the parsed object.
 */
package org.galsatia;

/**
 * A result object for request.
 */
public class ZeusRequestResult<T> {

    public int zeusErrorCode = 0;
    public int httpCode = 200;
    public Throwable exception;
    public T obj;

    public ZeusRequestResult(int zeusErrorCode) {
        this.zeusErrorCode = zeusErrorCode;
    }

    public ZeusRequestResult(int zeusErrorCode, int httpCode, Throwable exception) {
        this.zeusErrorCode = zeusErrorCode;
        this.httpCode = httpCode;
        this.exception = exception;
    }

    public ZeusRequestResult(int zeusErrorCode, int httpCode) {
        this(zeusErrorCode, httpCode, null);
    }

    /**
     * Leaves zeusErrorCode at 0, the success value.
     */
    public ZeusRequestResult(int httpCode, T obj) {
        this.httpCode = httpCode;
        this.obj = obj;
    }

    public ZeusRequestResult(T obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "";
    }
}
