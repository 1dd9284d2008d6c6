/*
 * Converts two memory figures from the common MemInfo helper into megabytes.
 */
package org.zenlatec.analytics.utils;

import org.obvabex.common.utils.MemInfo;

public class MemoryUtils {

    public static long getTotalMemoryMb() {
        // Takes element 1 of the helper's array and divides by 1024 twice. Integer division
        // truncates, so 1,572,864 gives 1.
        return MemInfo.getMemoryInfo()[1] / 1024 / 1024;
    }

    public static long getAvailableStorageMb() {
        return MemInfo.getAvailableInternalMemorySize() / 1024 / 1024;
    }

}
