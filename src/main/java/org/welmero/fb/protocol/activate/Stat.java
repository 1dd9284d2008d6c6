package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class Stat extends Table {
    public Stat __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

    public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }

    public static int createStat(FlatBufferBuilder builder,
                                 int keyOffset,
                                 int valueOffset) {
        builder.startObject(2);
        Stat.addValue(builder, valueOffset);
        Stat.addKey(builder, keyOffset);
        return Stat.endStat(builder);
    }

    public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(0, keyOffset, 0); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
    public static int endStat(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
