/*
 * Makes random upload and sampling decisions. Per-call draws use one shared Random; per-user
 * checks delegate to SamplingUserUtil with a fixed rate. shouldUploadForLevel depends on
 * TimeUtils.isInSamplingWindowA, so the same level is kept at different rates depending on the
 * minute of the hour.
 */
package org.zenlatec.analytics.utils;

import android.content.Context;

import java.util.Random;

import org.zenlatec.analytics.AlexThreshold;
import org.obvabex.common.utils.SamplingUserUtil;

public class SamplingUtils {
    private static Random random = new Random();

    public static boolean isNextDayUploadHit() {
        // The draw is uniform over 1 to 100, so a threshold of 30 gives true for 30 of 100 values.
        return random.nextInt(100) + 1 <= AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getValue();
    }

    // Sampling rate per level is lower inside the busy minutes of each half hour
    public static boolean shouldUploadForLevel(int level) {
        // Levels other than 1, 2 and 3 are always sampled.
        boolean sampled = true;
        // Window A covers minutes 0–9 and 30–39. There, level 1 is kept for draws 1–5, and levels
        // 2 and 3 for draws 1–10.
        if (TimeUtils.isInSamplingWindowA()) {
            if (level == 1) {
                int i = random.nextInt(100) + 1;
                if (i > 5) {
                    sampled = false;
                }
            } else if (level == 2) {
                int i = random.nextInt(100) + 1;
                if (i > 10) {
                    sampled = false;
                }
            } else if (level == 3) {
                int i = random.nextInt(100) + 1;
                if (i > 10) {
                    sampled = false;
                }
            }
        } else {
            // Outside the window, level 1 is kept for draws 1–20, and levels 2 and 3 for draws
            // 1–40.
            if (level == 1) {
                int i = random.nextInt(100) + 1;
                if (i > 20) {
                    sampled = false;
                }
            } else if (level == 2) {
                int i = random.nextInt(100) + 1;
                if (i > 40) {
                    sampled = false;
                }
            } else if (level == 3) {
                int i = random.nextInt(100) + 1;
                if (i > 40) {
                    sampled = false;
                }
            }
        }
        return sampled;
    }

    /**
     * The three ten-percent variants, and the two one-percent variants, pass identical arguments,
     * so for the same context each group returns whatever the helper returns for those arguments.
     */
    public static boolean isSampledTenPercent(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isSampledTenPercentSecond(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isSampledTenPercentThird(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 10);
    }

    public static boolean isSampledTwentyPercent(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 20);
    }

    public static boolean isSampledHundredPercent(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 100);
    }

    public static boolean isSampledOnePercent(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 1);
    }

    public static boolean isSampledOnePercentSecond(Context context) {
        return SamplingUserUtil.hitSamplingUser(context, 1);
    }

}
