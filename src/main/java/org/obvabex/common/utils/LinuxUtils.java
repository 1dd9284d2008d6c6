/*
 * Reads the current process name from /proc/self/cmdline, whose arguments are NUL-separated, so
 * the first argument is the name.
 */
package org.obvabex.common.utils;

import java.io.FileInputStream;

public class LinuxUtils
{
    protected static String getCurrentProcessName()
    {
        FileInputStream in = null;
        try {
          
            final String filename = "/proc/self/cmdline";
 
            in = new FileInputStream(filename);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Stops at the first zero byte, at end of file (-1), or after 256 bytes, so longer
            // names are cut short.
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                }
            }
        }
        return null;
    }

}
