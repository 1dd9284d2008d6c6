/*
 * Answers calendar questions in the device's local time: time since install, closeness to
 * midnight, start of day, and which minutes of the half hour it is. SamplingUtils uses window A to
 * lower sampling rates. Window B decides whether getRandomDelay returns a random delay or 0. The
 * minute checks return false if the Calendar lookup throws.
 */
package org.zenlatec.analytics.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.zenlatec.analytics.AlexThreshold;

public class TimeUtils {

    public static boolean isJustInstalled(Context context) {
        long firstInstallMillis = PackageUtils.getFirstInstallTime(context);
        long now = System.currentTimeMillis();
        // An unknown install time reads as 0, making the difference the full current epoch time.
        return (now - firstInstallMillis) < AlexThreshold.MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL.getValue();
    }

    public static boolean isNearMidnight() {
        long nextDayMillis = getNextDayStartMillis();
        // True in the last two hours before local midnight. For example, at 22:30 1.5 h remain, so
        // the result is true.
        return (nextDayMillis - System.currentTimeMillis()) < 2 * 3600 * 1000;
    }

    private static long getNextDayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar's default lenient mode rolls day 32 over to the first of the next month, so
        // month and year ends work.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        return calendar.getTimeInMillis();
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isFirstHalfHour() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minutes = calendar.get(Calendar.MINUTE);
            // Minutes 0 through 30 inclusive return true, which is 31 of 60 minutes.
            if (minutes >= 0 && minutes <= 30) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    static boolean isInSamplingWindowA() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minutes = calendar.get(Calendar.MINUTE);
            // 20 minutes of each hour fall in window A: 0–9 and 30–39.
            if ((minutes >= 0 && minutes <= 9)
                    || (minutes >= 30 && minutes <= 39)) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    private static boolean isInSamplingWindowB() {
        try {
            Calendar calendar = Calendar.getInstance();
            int minutes = calendar.get(Calendar.MINUTE);
            // Window B covers 8 minutes: 0–3 and 30–33, inside window A's minutes.
            if ((minutes >= 0 && minutes <= 3)
                    || (minutes >= 30 && minutes <= 33)) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public static long getRandomDelay() {
        // Outside window B no delay is added.
        return isInSamplingWindowB() ? getRandomDelayMillis() : 0L;
    }

    // Random delay between 2 and 299 seconds
    private static long getRandomDelayMillis() {
        // nextInt(298) gives 0–297, and adding 2 gives 2–299. The int product stays at most
        // 299,000, well within int range.
        return (new Random().nextInt(298) + 2) * 1000;
    }

}
