package org.obvabex.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

import org.apache.commons.io.IOUtils;

public class MemInfo {

    /**
     * {free, total} RAM in bytes from /proc/meminfo (MemFree and MemTotal); 0 where unreadable.
     */
    public static long[] getMemoryInfo() {
        long[] result = new long[2];
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                if ("MemFree:".equals(parts[0])) {
                    result[0] = Long.parseLong(parts[1]) * 1024;
                } else if ("MemTotal:".equals(parts[0])) {
                    result[1] = Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            // keep what was read
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return result;
    }

    /**
     * Free bytes on the data partition; 0 when unknown.
     */
    public static long getAvailableInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
