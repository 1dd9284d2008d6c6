package org.galsatia.model;

/**
 * An RSA public key (X.509 bytes) of the server and its version, which the request sends next to
 * the key it wraps.
 */
public class ZeusKeyInfo {
    public final byte version;
    public final byte[] key;

    public ZeusKeyInfo(byte version, byte[] key) {
        this.version = version;
        this.key = key;
    }
}
