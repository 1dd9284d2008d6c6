/*
 * Checked IOException subtype carrying either an underlying cause or a plain message, so it can
 * propagate wherever IOException is declared.
 */
package org.galsatia.exception;

import java.io.IOException;

public class ZeusRequestBuildFailException extends IOException{
    public ZeusRequestBuildFailException(Throwable cause) {
        super(cause);
    }

    public ZeusRequestBuildFailException(String message) {
        super(message);
    }
}
