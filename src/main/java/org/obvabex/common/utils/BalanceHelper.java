package org.obvabex.common.utils;

import java.util.Calendar;
import java.util.Random;

/**
 * Spreads the clients' server calls over time so they don't all arrive at once.
 */
public class BalanceHelper {
    private static final Random RANDOM = new Random();
    private static final int MAX_RANDOM_SLEEP_MILLIS = 30 * 1000;

    /**
     * A random delay below 30 seconds.
     */
    public static long getRandowSleepMillis() {
        return RANDOM.nextInt(MAX_RANDOM_SLEEP_MILLIS);
    }

    /**
     * Around the top of the hour (the last and first minute), when hourly jobs everywhere fire,
     * sleeps a random delay below a minute; otherwise returns at once.
     */
    public static void balanceSleepTimeWhenHourlyTime() {
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute == 59 || minute == 0) {
            try {
                Thread.sleep(RANDOM.nextInt(60 * 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
