package org.welmero.util;

import java.util.Locale;
import java.util.Random;

/**
 * Spreads requests over numbered hosts: a host with "%d" in it stands for hosts 0 to count-1.
 */
public class NeptuneServerUtil {
    private static final Random RANDOM = new Random();

    /**
     * A random index from min (inclusive) to max (exclusive).
     */
    public static int getRandomIndex(int max, int min) {
        return min + RANDOM.nextInt(Math.max(1, max - min));
    }

    /**
     * One of the count hosts the pattern stands for; a host without "%d" is returned as it is.
     */
    public static String getRandomHost(String host, int count) {
        if (host == null || !host.contains("%d")) {
            return host;
        }
        return String.format(Locale.US, host, getRandomIndex(count, 0));
    }
}
