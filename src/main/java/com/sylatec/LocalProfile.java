/*
 * Typed FlatBuffers access to a five-field table holding crash and record server settings, plus
 * static builders that write one. Readers locate each field through the table's vtable, so absent
 * fields read as null or 0. Builders must create strings first, then call start, the add calls and
 * end, and finally finish.
 */
package com.sylatec;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LocalProfile extends Table {
    public static LocalProfile getRootAsLocalProfile(ByteBuffer _bb) { return getRootAsLocalProfile(_bb, new LocalProfile()); }
    /**
     * Forces little-endian order on the caller's buffer, then reads the root offset at its current
     * position and adds that position to find the table.
     */
    public static LocalProfile getRootAsLocalProfile(ByteBuffer _bb, LocalProfile obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public LocalProfile __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

    /**
     * Vtable offsets 4, 6, 8, 10 and 12 map to field slots 0 to 4, since each offset is 4 plus 2
     * times the slot. __offset yields 0 for an absent field, giving null.
     */
    public String crashServerHost() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    /**
     * Exposes the raw UTF-8 bytes of the string, with an element size of 1, without decoding them.
     */
    public ByteBuffer crashServerHostAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    /**
     * An absent count reads as 0, the same default the builder uses.
     */
    public int crashServerCount() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public String recordServerHost() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer recordServerHostAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
    public int recordServerCount() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public String recordServerPath() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer recordServerPathAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }

    /**
     * Reserves five field slots. String offsets must be built before this call, since objects
     * cannot nest while one is open.
     */
    public static void startLocalProfile(FlatBufferBuilder builder) { builder.startObject(5); }
    public static void addCrashServerHost(FlatBufferBuilder builder, int crashServerHostOffset) { builder.addOffset(0, crashServerHostOffset, 0); }
    /**
     * A value equal to the default 0 may be omitted from the buffer, and still reads back as 0.
     */
    public static void addCrashServerCount(FlatBufferBuilder builder, int crashServerCount) { builder.addInt(1, crashServerCount, 0); }
    public static void addRecordServerHost(FlatBufferBuilder builder, int recordServerHostOffset) { builder.addOffset(2, recordServerHostOffset, 0); }
    public static void addRecordServerCount(FlatBufferBuilder builder, int recordServerCount) { builder.addInt(3, recordServerCount, 0); }
    public static void addRecordServerPath(FlatBufferBuilder builder, int recordServerPathOffset) { builder.addOffset(4, recordServerPathOffset, 0); }
    public static int endLocalProfile(FlatBufferBuilder builder) {
        return builder.endObject();
    }
    /**
     * Writes the root offset that getRootAsLocalProfile later reads.
     */
    public static void finishLocalProfileBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
    /**
     * Adds fields in reverse slot order. All three string offsets must already exist in the same
     * builder.
     */
    public static int createLocalProfile(FlatBufferBuilder builder,
                                         int crashServerHostOffset,
                                         int crashServerCount,
                                         int recordServerHostOffset,
                                         int recordServerCount,
                                         int recordServerPathOffset) {
        builder.startObject(5);
        LocalProfile.addRecordServerPath(builder, recordServerPathOffset);
        LocalProfile.addRecordServerCount(builder, recordServerCount);
        LocalProfile.addRecordServerHost(builder, recordServerHostOffset);
        LocalProfile.addCrashServerCount(builder, crashServerCount);
        LocalProfile.addCrashServerHost(builder, crashServerHostOffset);
        return LocalProfile.endLocalProfile(builder);
    }
}
