/*
 * Writes the tagged values that TLVInputStream reads. Each public method emits a one-byte type tag
 * and then the value in big-endian order through a DataOutputStream, and strings and arrays are
 * prefixed by a two-byte length. writeObjectArray delegates to the typed writers so that each
 * element carries its own tag.
 */
package org.obvabex.tlv;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class TLVOutputStream {

    private final DataOutputStream output;

    public TLVOutputStream(OutputStream output) {
        this.output = new DataOutputStream(output);
    }

    /**
     * Also closes the wrapped stream, swallowing any IOException.
     */
    public void close() {
        try {
            output.close();
        } catch (IOException e) {
        }
    }

    public void writeByte(byte v) throws IOException {
        output.write(1);
        output.write(v);
    }

    public void writeShort(short v) throws IOException {
        output.write(2);
        output.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        output.write(3);
        output.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        output.write(4);
        output.writeLong(v);
    }

    /**
     * Bytes come from the platform default charset. Null and the empty string both write length 0
     * with no payload, which the reader returns as null.
     */
    public void writeString(String s) throws IOException {
        output.write(5);
        if (s != null) {
            byte[] data = s.getBytes();
            output.writeShort((short) data.length);
            if (data.length > 0) {
                output.write(data);
            }
        } else {
            output.writeShort(0);
        }
    }

    /**
     * Null and zero-length arrays are both written as length 0 with no payload.
     */
    public void writeByteArray(byte[] data) throws IOException {
        output.write(6);
        if (data != null && data.length > 0) {
            output.writeShort((short) data.length);
            output.write(data);
        } else {
            output.writeShort(0);
        }
    }

    /**
     * The count is written once, then each element as a length and its bytes, with no tag of its
     * own. TextUtils.isEmpty treats null and the empty string alike, so both are written as length
     * 0.
     */
    public void writeStringArray(String[] array) throws IOException {
        output.write(7);
        if (array != null && array.length > 0) {
            output.writeShort(array.length);
            for (String item : array) {
                if (TextUtils.isEmpty(item)) {
                    output.writeShort(0);
                } else {
                    byte[] data = item.getBytes();
                    output.writeShort((short) data.length);
                    if (data.length > 0) {
                        output.write(data);
                    }
                }
            }
        } else {
            output.writeShort(0);
        }
    }

    /**
     * Element types are matched in the listed order. Any other type, including a nested Object[],
     * throws InvalidParameterException after the tag, count and earlier elements are already
     * written. A null or empty array writes count 0.
     */
    public void writeObjectArray(Object[] array) throws IOException {
        output.write(8);
        if (array != null && array.length > 0) {
            output.writeShort(array.length);
            for (Object item : array) {
                if (item != null) {
                    if (item instanceof Byte) {
                        writeByte((Byte) item);
                    } else if (item instanceof Short) {
                        writeShort((Short) item);
                    } else if (item instanceof Integer) {
                        writeInt((Integer) item);
                    } else if (item instanceof Long) {
                        writeLong((Long) item);
                    } else if (item instanceof String) {
                        writeString((String) item);
                    } else if (item instanceof byte[]) {
                        writeByteArray((byte[]) item);
                    } else if (item instanceof String[]) {
                        writeStringArray((String[]) item);
                    } else {
                        throw new InvalidParameterException("Unsupported data type " + item.getClass().getName());
                    }
                } else {
                    // A null item is written as a zero-length string, which the reader returns as null.
                    writeString(null);
                }
            }
        } else {
            output.writeShort(0);
        }
    }

}
