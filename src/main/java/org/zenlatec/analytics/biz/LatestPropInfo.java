/*
 * Reads the latest prop record once per process through PropReader and exposes its brand flag,
 * label, level and file timestamp, with out-of-range values reset to defaults. The context of the
 * first call builds the single instance; contexts passed later are not used.
 */
package org.zenlatec.analytics.biz;

import android.content.Context;
import android.text.TextUtils;

import java.nio.ByteBuffer;

import org.bridevo.propreader.PropReader;
import org.obvabex.common.utils.StringCodeUtils;

public class LatestPropInfo {
    /**
     * Decoded once when the class loads and used as the prop name for both PropReader calls.
     */
    private static final String propName = StringCodeUtils.decodeString(new byte[]{0x16, (byte) -58, 0x56, (byte) -121
            , (byte) -11, 0x36, (byte) -30, 0x07, 0x23});
    private static volatile LatestPropInfo instance;

    private long timestamp;
    private int brandFlag;
    private String label;
    private int level;

    private LatestPropInfo(Context context) {
        String label = null;
        int version = 0;
        int level = 10;
        long timestamp = 0;
        ByteBuffer buffer = PropReader.openLatest(context, propName);
        // With no prop file the defaults stay: brand flag 0, level 10, label "[rl]" and timestamp
        // 0.
        if (buffer != null) {
            alex.prop.PropRecord record = alex.prop.PropRecord.parse(buffer);
            version = record.getVersion();
            level = record.getLevel();
            label = record.getLabel();
            timestamp = PropReader.getLatestTimestamp(context, propName);
        }

        this.brandFlag = version;
        this.label = TextUtils.isEmpty(label) ? "[rl]" : label;
        this.level = level;
        this.timestamp = timestamp;

        // Level must be within 0..20, otherwise it becomes 10. The brand flag may only be 0 or 1,
        // so a version of 3 becomes 0.
        if (this.level < 0 || this.level > 20) {
            this.level = 10;
        }
        if (this.brandFlag < 0 || this.brandFlag > 1) {
            this.brandFlag = 0;
        }
    }


    private static LatestPropInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (LatestPropInfo.class) {
                if (instance == null) {
                    instance = new LatestPropInfo(context);
                }
            }
        }
        return instance;
    }

    public static int getBrandFlag(Context context) {
        return getInstance(context).brandFlag;
    }

    public static String getLabel(Context context) {
        return getInstance(context).label;
    }

    public static int getLevel(Context context) {
        return getInstance(context).level;
    }

    public static long getTimestamp(Context context) {
        return getInstance(context).timestamp;
    }
}
