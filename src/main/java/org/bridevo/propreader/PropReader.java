package org.bridevo.propreader;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads ".p2" prop files. A prop file is its timestamp (seconds, a 4-byte little-endian int)
 * followed by its FlatBuffers data. A copy may ship in the assets and a newer one may be
 * downloaded into the app's files directory under the same name; the copy with the larger
 * timestamp is the latest, and the downloaded one wins a tie.
 */
public final class PropReader {
    private static final int HEADER_SIZE = 4;

    private PropReader() {
    }

    /**
     * Returns the data of the latest copy of the prop file, or null when there is none or it
     * cannot be read.
     */
    public static ByteBuffer openLatest(Context context, String name) {
        File file = context.getFileStreamPath(name);
        InputStream in = null;
        try {
            if (file.isFile() && getFileTimestamp(file) >= getAssetTimestamp(context, name)) {
                in = new FileInputStream(file);
            } else {
                in = context.getAssets().open(name);
            }
            byte[] bytes = IOUtils.toByteArray(in);
            if (bytes.length <= HEADER_SIZE) {
                return null;
            }
            return ByteBuffer.wrap(bytes, HEADER_SIZE, bytes.length - HEADER_SIZE).slice();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The timestamp of the copy that openLatest opens; 0 when there is none.
     */
    public static long getLatestTimestamp(Context context, String name) {
        return Math.max(getFilePathTimestamp(context, name), getAssetTimestamp(context, name));
    }

    public static int getAssetTimestamp(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readTimestamp(in);
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The timestamp of the copy in the app's files directory; 0 when there is none.
     */
    public static int getFilePathTimestamp(Context context, String name) {
        return getFileTimestamp(context.getFileStreamPath(name));
    }

    public static int getFileTimestamp(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readTimestamp(in);
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static int readTimestamp(InputStream in) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        if (IOUtils.read(in, header) < HEADER_SIZE) {
            return 0;
        }
        return ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
