/*
 * Holds the key suffixes that tag a property's value type, and the matching runtime type tests for
 * values.
 */
package org.zenlatec.analytics.utils;

import java.util.ArrayList;

public class AlexCheckUtils {
    public static final String STRING_SUFFIX = "_s";
    public static final String INTEGER_SUFFIX = "_l";
    public static final String DECIMAL_SUFFIX = "_d";
    public static final String BOOLEAN_SUFFIX = "_b";
    public static final String STRING_ARRAY_SUFFIX = "_sa";

    /**
     * Integer and Long both count as whole numbers, matching the "_l" suffix.
     */
    public static boolean isInstanceOfInteger(Object value) {
        return value instanceof Integer || value instanceof Long;
    }

    public static boolean isInstanceOfString(Object value) {
        return value instanceof String;
    }

    /**
     * Float and Double both count as decimals, matching "_d".
     */
    public static boolean isInstanceOfDecimal(Object value) {
        return value instanceof Double || value instanceof Float;
    }

    public static boolean isInstanceOfBoolean(Object value) {
        return value instanceof Boolean;
    }

    /**
     * Any ArrayList passes, whatever its element type; other List types do not.
     */
    public static boolean isInstanceOfStringArray(Object value) {
        return value instanceof ArrayList;
    }
}
