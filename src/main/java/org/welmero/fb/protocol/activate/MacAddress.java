package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MacAddress extends Table {

    public static MacAddress getRootAsMacAddress(ByteBuffer _bb) {
        return getRootAsMacAddress(_bb, new MacAddress());
    }

    public static MacAddress getRootAsMacAddress(ByteBuffer _bb, MacAddress obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public MacAddress __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public String name() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer nameAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public String mac() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer macAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    public boolean up() {
        int o = __offset(8);
        return o != 0 ? 0 != bb.get(o + bb_pos) : false;
    }

    public static int createMacAddress(FlatBufferBuilder builder,
                                       int nameOffset,
                                       int macOffset,
                                       boolean up) {
        builder.startObject(3);
        MacAddress.addMac(builder, macOffset);
        MacAddress.addName(builder, nameOffset);
        MacAddress.addUp(builder, up);
        return MacAddress.endMacAddress(builder);
    }

    public static void startMacAddress(FlatBufferBuilder builder) {
        builder.startObject(3);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(0, nameOffset, 0);
    }

    public static void addMac(FlatBufferBuilder builder, int macOffset) {
        builder.addOffset(1, macOffset, 0);
    }

    public static void addUp(FlatBufferBuilder builder, boolean up) {
        builder.addBoolean(2, up, false);
    }

    public static int endMacAddress(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
