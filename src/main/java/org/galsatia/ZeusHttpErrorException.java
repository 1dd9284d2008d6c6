package org.galsatia;

/**
 * Handed to onFail when the server answers with an HTTP status of 400 or above.
 */
public class ZeusHttpErrorException extends Exception {

    public ZeusHttpErrorException(String message) {
        super(message);
    }
}
