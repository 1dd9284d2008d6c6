package org.obvabex.common.utils;

import android.content.Context;

import java.util.Random;

import org.obvabex.common.sp.InnerSharedPref;

/**
 * Puts each install into one of 100 buckets, drawn once and kept, so a sample of n percent is
 * always the same users.
 */
public class SamplingUserUtil {
    private static final String KEY_BUCKET = "sampling_bucket";

    private static synchronized int getBucket(Context context) {
        android.content.SharedPreferences sp = InnerSharedPref.getSharedPreferences(context, "obvabex");
        int bucket = sp.getInt(KEY_BUCKET, -1);
        if (bucket < 0) {
            bucket = new Random().nextInt(100);
            sp.edit().putInt(KEY_BUCKET, bucket).commit();
        }
        return bucket;
    }

    /**
     * True for percent of the installs (0 none, 100 all).
     */
    public static boolean hitSamplingUser(Context context, int percent) {
        return getBucket(context) < percent;
    }

    /**
     * True for the installs whose bucket lies in [start, end).
     */
    public static boolean hitSamplingUser(Context context, int start, int end) {
        int bucket = getBucket(context);
        return bucket >= start && bucket < end;
    }
}
