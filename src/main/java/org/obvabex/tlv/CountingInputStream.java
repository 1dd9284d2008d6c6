package org.obvabex.tlv;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带有计数的InputStream Wrapper
 */
public class CountingInputStream extends FilterInputStream {

    /**
     * Running total of bytes reported by this wrapper's read and skip calls; bytes read from the
     * source by other means are not counted.
     */
    long bytesRead = 0;

    InputStream source;

    /**
     * Reads go straight to source instead of through FilterInputStream delegation, so each
     * override adds to bytesRead itself.
     */
    public CountingInputStream(InputStream in) {
        super(in);
        this.source = in;
    }

    /**
     * 获得已读取的字节个数
     */
    public long getBytesRead() {
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int data = source.read();
        bytesRead++;
        return data;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = source.read(buffer, offset, length);
        this.bytesRead += result;
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int result = source.read(buffer);
        this.bytesRead += result;
        return result;
    }

    @Override
    public long skip(long length) throws IOException {
        long result = source.skip(length);
        this.bytesRead += result;
        return result;
    }
}
