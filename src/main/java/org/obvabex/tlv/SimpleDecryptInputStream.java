package org.obvabex.tlv;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * 读取经过单字节密钥异或处理的 raw deflate 数据：先与密钥异或还原，再解压。
 */
public class SimpleDecryptInputStream extends FilterInputStream {
    /**
     * Raw deflate data is XOR-ed with key one byte at a time before inflation; for example, with
     * key 0x5A an input byte 0x5A becomes 0x00.
     */
    protected final Inflater inf;

    protected final byte[] buf;

    protected int len;

    private final byte[] skipBuffer;

    private boolean closed;

    private boolean eof;

    private final byte key;

    /**
     * Creates a new input stream with a default decompressor and buffer size.
     *
     * @param in   the input stream
     * @param lKey the xor key
     */
    public SimpleDecryptInputStream(InputStream in, byte lKey) {
        super(in);
        closed = false;
        eof = false;
        // Both 512-byte buffers limit how much is decrypted per fill and how much is discarded per
        // skip step.
        skipBuffer = new byte[512];
        singleByte = new byte[1];
        // true selects raw deflate, so no zlib header or trailing checksum is expected in the
        // input.
        inf = new Inflater(true);
        buf = new byte[512];
        key = lKey;
    }

    /**
     * Reads a byte of uncompressed data. This method will block until enough input is available for
     * decompression.
     *
     * @return the byte read, or -1 if end of compressed input is reached
     * @throws IOException if an I/O error has occurred
     */
    @Override
    public int read() throws IOException {
        checkOpen();
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xff;
    }

    private byte[] singleByte;

    /**
     * Reads uncompressed data into an array of bytes.
     * <p>
     * If {@code len} is not zero, the method will block until some input can be decompressed;
     * otherwise, no bytes are read and {@code 0} is returned.
     * <p>
     *
     * @param b   the buffer into which the data is read
     * @param off the start offset of the data
     * @param len the maximum number of bytes to read
     * @return the actual number of bytes read, or -1 if the end of the compressed input stream is
     * reached.
     * @throws NullPointerException      If {@code b == null}
     * @throws IndexOutOfBoundsException If {@code off < 0 || len < 0 || len > b.length - off}
     * @throws IOException               if an I/O error has occurred or the decompressed input data
     *                                   is corrupt
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result;
        checkOpen();
        if (b == null) {
            throw new NullPointerException();
        }
        if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        try {
            // inflate returns 0 when it needs more input, has finished, or needs a dictionary;
            // keep looping until bytes come out or an end state is reached.
            while ((result = inf.inflate(b, off, len)) == 0) {
                // A preset dictionary is never supplied, so needing one ends the stream as -1, the
                // same as finishing.
                if (inf.finished() || inf.needsDictionary()) {
                    eof = true;
                    return -1;
                }
                if (inf.needsInput()) {
                    // fill throws EOFException if the source ends before the deflate stream
                    // finishes, so truncated input is an error rather than -1.
                    fill();
                }
            }
            return result;
        } catch (DataFormatException e) {
            String message = e.getMessage();
            // DataFormatException is rewrapped as ZipException so callers only have to handle
            // IOException.
            throw new ZipException(message != null ? message : "Invalid data format");
        }
    }

    /**
     * Returns 0 after the end of the compressed input stream has been reached, otherwise 1.
     *
     * @return 1 or 0
     * @throws IOException if an I/O error has occurred
     */
    @Override
    public int available() throws IOException {
        checkOpen();
        // 1 only means "not yet known to be at end"; it is not a byte count.
        return eof ? 0 : 1;
    }

    /**
     * Skips up to the specified number of uncompressed bytes.
     *
     * @param n the maximum number of bytes to skip
     * @return the actual number of bytes skipped (may be zero)
     * @throws IOException              if an I/O error has occurred
     * @throws IllegalArgumentException if {@code n < 0}
     */
    @Override
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("skip " + n);
        }
        checkOpen();
        // Skipping decompresses into skipBuffer and throws the bytes away. Requests above
        // Integer.MAX_VALUE return a shorter count.
        int max = (int) Math.min(n, Integer.MAX_VALUE);
        int totalBytesSkipped = 0;
        while (totalBytesSkipped < max) {
            int size = max - totalBytesSkipped;
            if (size > skipBuffer.length) {
                size = skipBuffer.length;
            }
            int bytesSkipped = read(skipBuffer, 0, size);
            if (bytesSkipped == -1) {
                eof = true;
                break;
            }
            totalBytesSkipped += bytesSkipped;
        }
        return totalBytesSkipped;
    }

    /**
     * Closes this input stream and its underlying input stream.
     *
     * @throws IOException if an I/O error has occurred
     */
    @Override
    public void close() throws IOException {
        if (!closed) {
            // end() releases the inflater's native memory. The closed flag makes a second close a
            // no-op.
            inf.end();
            super.in.close();
            closed = true;
        }
    }

    protected void fill() throws IOException {
        checkOpen();
        len = in.read(buf, 0, buf.length);
        if (len == -1) {
            throw new EOFException("Unexpected end of input stream");
        }
        // The XOR is applied to the compressed bytes in place, before inflation, not to the
        // inflated output.
        for (int i = 0; i < len; ++i) {
            buf[i] ^= key;
        }
        // The inflater holds on to buf until it is consumed, so fill refills buf only once
        // needsInput reports that it is empty.
        inf.setInput(buf, 0, len);
    }

    @Override
    public boolean markSupported() {
        // mark and reset are not offered because the inflater's state cannot be rewound.
        return false;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }

}
