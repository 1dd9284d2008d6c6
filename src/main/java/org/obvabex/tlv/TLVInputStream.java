/*
 * Reads back values written by TLVOutputStream. Each value starts with a one-byte tag (1 byte, 2
 * short, 3 int, 4 long, 5 string, 6 byte array, 7 string array, 8 object array) and is followed by
 * its contents in big-endian order. Values must be read in the order and with the types they were
 * written, because each typed reader rejects any other tag. Strings and arrays are decoded by
 * private raw helpers that readObjectArray also uses.
 */
package org.obvabex.tlv;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TLVInputStream {

    private final DataInputStream input;

    public TLVInputStream(InputStream input) {
        this.input = new DataInputStream(input);
    }

    /**
     * Also closes the wrapped stream; an IOException from close is swallowed.
     */
    public void close() {
        try {
            input.close();
        } catch (IOException e) {
        }
    }

    public byte readByte() throws IOException {
        int type = input.read();
        // At end of stream read() returns -1, which also fails this check, so a missing value
        // surfaces as "Invalid type -1".
        if (type != 1) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 1));
        }
        return (byte) input.read();
    }

    public short readShort() throws IOException {
        int type = input.read();
        if (type != 2) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 2));
        }
        // DataInputStream throws EOFException if the stream ends before all bytes of the value
        // arrive; readInt and readLong behave the same way.
        return input.readShort();
    }

    public int readInt() throws IOException {
        int type = input.read();
        if (type != 3) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 3));
        }
        return input.readInt();
    }

    public long readLong() throws IOException {
        int type = input.read();
        if (type != 4) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 4));
        }
        return input.readLong();
    }

    public String readString() throws IOException {
        int type = input.read();
        if (type != 5) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 5));
        }
        return readRawString();
    }

    public byte[] readByteArray() throws IOException {
        int type = input.read();
        if (type != 6) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 6));
        }
        return readRawByteArray();
    }

    public String[] readStringArray() throws IOException {
        int type = input.read();
        if (type != 7) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 7));
        }
        return readRawStringArray();
    }

    /**
     * Each element has its own tag, and the switch reads the payload directly because the typed
     * readers would consume a tag themselves. Tag 8 is not accepted, so object arrays cannot nest.
     * A count of zero or less returns null, not an empty array.
     */
    public Object[] readObjectArray() throws IOException {
        Object[] result = null;
        int type = input.read();
        if (type != 8) {
            throw new IOException(String.format(Locale.US, "Invalid type %d, expected %d", type, 8));
        }
        short length = input.readShort();
        if (length > 0) {
            result = new Object[length];
            for (int i = 0; i < length; ++i) {
                type = input.read();
                switch (type) {
                    case 1:
                        result[i] = (byte) input.read();
                        break;
                    case 2:
                        result[i] = input.readShort();
                        break;
                    case 3:
                        result[i] = input.readInt();
                        break;
                    case 4:
                        result[i] = input.readLong();
                        break;
                    case 5:
                        result[i] = readRawString();
                        break;
                    case 6:
                        result[i] = readRawByteArray();
                        break;
                    case 7:
                        result[i] = readRawStringArray();
                        break;
                    default:
                        throw new IOException("Unsupported object type " + type);
                }
            }
        }
        return result;
    }

    /**
     * Reads a two-byte length and then exactly that many bytes, looping because read may return
     * fewer than asked, e.g. 6 then 4 for a length of 10. Bytes are decoded with the platform
     * default charset, the same one TLVOutputStream uses to encode them. A length of zero or less
     * returns null, so an empty string reads back as null.
     */
    private String readRawString() throws IOException {
        String result = null;
        short length = input.readShort();
        if (length > 0) {
            byte[] data = new byte[length];
            int size = 0;
            while (size < length) {
                int read = input.read(data, size, length - size);
                if (read >= 0) {
                    size += read;
                } else {
                    throw new EOFException();
                }
            }
            result = new String(data);
        }
        return result;
    }

    /**
     * Elements are length-prefixed strings with no tag of their own, so an empty element reads
     * back as null; a count of zero or less returns null.
     */
    private String[] readRawStringArray() throws IOException {
        String[] result = null;
        short length = input.readShort();
        if (length > 0) {
            result = new String[length];
            for (int i = 0; i < length; ++i) {
                result[i] = readRawString();
            }
        }
        return result;
    }

    /**
     * Uses the same loop as readRawString but does not decode the bytes; a length of zero or less
     * returns null, so an empty array reads back as null.
     */
    private byte[] readRawByteArray() throws IOException {
        byte[] result = null;
        short length = input.readShort();
        if (length > 0) {
            result = new byte[length];
            int size = 0;
            while (size < length) {
                int read = input.read(result, size, length - size);
                if (read >= 0) {
                    size += read;
                } else {
                    throw new EOFException();
                }
            }
        }
        return result;
    }

}
