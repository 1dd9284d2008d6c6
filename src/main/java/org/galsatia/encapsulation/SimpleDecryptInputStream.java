/*
 * Streams decompressed data out of an input whose bytes have each been XORed with a one-byte key.
 * fillBuffer reads up to 512 raw bytes at a time, undoes the XOR in place and hands them to a
 * raw-deflate Inflater. read pulls output from the inflater and refills only when it asks for more
 * input. skip and the single-byte read are built on the array read, and close releases the
 * inflater and the wrapped stream just once.
 */
package org.galsatia.encapsulation;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

public class SimpleDecryptInputStream extends FilterInputStream {

    private final byte   key;
    /**
     * true selects raw deflate data with no zlib header or trailing checksum.
     */
    protected final Inflater inflater = new Inflater(true);
    protected final byte[] inputBuffer = new byte[0x200];
    /**
     * Number of valid bytes in inputBuffer from the last fill; the inflater reads them from that
     * array, so it is refilled only once needsInput is true.
     */
    protected int          chunkLength;
    private   boolean      closed      = false;
    private   boolean      endOfInput  = false;

    public SimpleDecryptInputStream(InputStream in, byte key) {
        super(in);
        this.key = key;
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
    }

    private byte[] singleByte = new byte[1];

    public int read() throws IOException {
        ensureOpen();
        return (this.read(singleByte, 0, 1) != -1) ? (singleByte[0] & 0xFF) : -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        try {
            int n;
            // inflate returns 0 when the data has ended or more input is needed; a request for a
            // preset dictionary is treated as end of data.
            while ((n = inflater.inflate(b, off, len)) == 0) {
                if (inflater.finished() || inflater.needsDictionary()) {
                    endOfInput = true;
                    return -1;
                }
                if (inflater.needsInput()) {
                    // If the wrapped stream runs out before the inflater finishes, fillBuffer
                    // throws EOFException rather than read returning -1.
                    fillBuffer();
                }
            }
            return n;
        } catch (DataFormatException e) {
            String s = e.getMessage();
            throw new ZipException(s != null ? s : "Invalid data format");
        }
    }

    public int available() throws IOException {
        ensureOpen();
        // Reports 1 rather than a real count until end of data is seen, so callers learn only
        // whether more may follow.
        return (endOfInput) ? 0 : 1;
    }

    private final byte[] skipBuffer = new byte[512];

    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("skip " + n);
        }
        ensureOpen();
        // Caps a single skip at Integer.MAX_VALUE bytes; skipped data is still decompressed into
        // the 512-byte scratch buffer and discarded.
        int s = (int)Math.min(n, Integer.MAX_VALUE);
        int total = 0;
        while (total < s) {
            int len = s - total;
            if (len > skipBuffer.length) {
                len = skipBuffer.length;
            }
            len = read(skipBuffer, 0, len);
            if (len == -1) {
                endOfInput = true;
                break;
            }
            total += len;
        }
        return total;
    }

    public void close() throws IOException {
        // The flag stops a second close from calling end on a released inflater or closing the
        // wrapped stream again.
        if (!closed) {
            inflater.end();
            in.close();
            closed = true;
        }
    }

    public boolean markSupported() {
        return false;
    }

    protected void fillBuffer() throws IOException {
        ensureOpen();
        chunkLength = in.read(inputBuffer, 0, inputBuffer.length);
        if (chunkLength == -1) {
            throw new EOFException("Unexpected end of input stream");
        }
        // undo the single-byte XOR before handing the data to the inflater
        for (int i = 0; i < chunkLength; i++) {
            inputBuffer[i] = (byte)(inputBuffer[i] ^ key);
        }
        inflater.setInput(inputBuffer, 0, chunkLength);
    }

}
