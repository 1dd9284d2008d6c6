package org.galsatia.a;

/**
 * The built-in server public key, the fallback when no "z_p_f.p2" prop file is present. The
 * project does not hold this key, so it is empty here: without the prop file the encrypted part of
 * a request cannot be built.
 */
public final class BuiltInKey {
    public static final byte[] PUBLIC_KEY = new byte[0];
}
