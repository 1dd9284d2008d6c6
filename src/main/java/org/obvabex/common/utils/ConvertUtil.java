package org.obvabex.common.utils;

import java.nio.charset.Charset;

public class ConvertUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text; null gives null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        return Hex.encodeHexString(HashUtil.getHash("MD5", text.getBytes(Charset.forName("UTF-8"))));
    }
}
