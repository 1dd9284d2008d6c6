package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Identify extends Table {
    public static Identify getRootAsIdentify(ByteBuffer _bb) { return getRootAsIdentify(_bb, new Identify()); }
    public static Identify getRootAsIdentify(ByteBuffer _bb, Identify obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public Identify __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

    public String idKey() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer idKeyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

    public static int createIdentify(FlatBufferBuilder builder,
                                     int id_keyOffset,
                                     int valueOffset) {
        builder.startObject(2);
        Identify.addValue(builder, valueOffset);
        Identify.addIdKey(builder, id_keyOffset);
        return Identify.endIdentify(builder);
    }

    public static void startIdentify(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addIdKey(FlatBufferBuilder builder, int idKeyOffset) { builder.addOffset(0, idKeyOffset, 0); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
    public static int endIdentify(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
