package org.obvabex.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class TLVStreamTest {

    @Test
    public void valuesComeBackInWrittenOrder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TLVOutputStream out = new TLVOutputStream(bytes);
        out.writeByte((byte) -3);
        out.writeShort((short) 1234);
        out.writeInt(-56789);
        out.writeLong(1L << 40);
        out.writeString("client");
        out.writeString("");
        out.writeByteArray(new byte[]{1, 2, 3});
        out.writeStringArray(new String[]{"a", "bc"});
        out.writeObjectArray(new Object[]{7, "x", 9L, new byte[]{4}});
        out.close();

        TLVInputStream in = new TLVInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(-3, in.readByte());
        assertEquals(1234, in.readShort());
        assertEquals(-56789, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertEquals("client", in.readString());
        assertNull(in.readString());
        assertArrayEquals(new byte[]{1, 2, 3}, in.readByteArray());
        assertArrayEquals(new String[]{"a", "bc"}, in.readStringArray());
        Object[] objects = in.readObjectArray();
        assertEquals(7, objects[0]);
        assertEquals("x", objects[1]);
        assertEquals(9L, objects[2]);
        assertArrayEquals(new byte[]{4}, (byte[]) objects[3]);
    }

    @Test(expected = IOException.class)
    public void aValueReadAsAnotherTypeIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new TLVOutputStream(bytes).writeInt(1);
        new TLVInputStream(new ByteArrayInputStream(bytes.toByteArray())).readLong();
    }

    @Test
    public void aNullItemOfAnObjectArrayKeepsItsPlace() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TLVOutputStream out = new TLVOutputStream(bytes);
        out.writeObjectArray(new Object[]{null, 5});
        out.writeInt(6);
        out.close();

        TLVInputStream in = new TLVInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Object[] objects = in.readObjectArray();
        assertNull(objects[0]);
        assertEquals(5, objects[1]);
        assertEquals(6, in.readInt());
    }

    @Test(timeout = 5000, expected = EOFException.class)
    public void aTruncatedStringIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new TLVOutputStream(bytes).writeString("client");
        byte[] data = bytes.toByteArray();
        new TLVInputStream(new ByteArrayInputStream(data, 0, data.length - 2)).readString();
    }
}
