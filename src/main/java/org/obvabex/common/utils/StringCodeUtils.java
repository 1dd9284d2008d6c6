package org.obvabex.common.utils;

/**
 * The code keeps some of its strings as encoded bytes. This build holds no way to decode them:
 * the bytes are given back as their hex form, a stable name that reveals nothing.
 */
public class StringCodeUtils {

    public static String decodeString(byte[] encoded) {
        return Hex.encodeHexString(encoded);
    }
}
