/*
 * Reads and writes a three-field FlatBuffers table that holds one string and two 64-bit values.
 * Readers wrap a little-endian buffer through the root accessors and then fetch each field by its
 * vtable slot. Writers first build the string, then either call the create helper or run the
 * start, add and end steps, and get back a table offset to embed in an enclosing table.
 */
package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ReferrerApiData extends Table {
  public static ReferrerApiData getRootAsReferrerApiData(ByteBuffer _bb) { return getRootAsReferrerApiData(_bb, new ReferrerApiData()); }
  /**
   * Switches the caller's buffer to little-endian and adds the root offset stored at the current
   * position to that position; for example, position 0 holding 12 puts the table at byte 12.
   */
  public static ReferrerApiData getRootAsReferrerApiData(ByteBuffer _bb, ReferrerApiData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ReferrerApiData __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String referrer() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer referrerAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * An absent timestamp reads as 0L, the same as an explicit zero, because adding a value equal to
   * the 0L default writes nothing.
   */
  public long clickTimestamp() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long beginTimestamp() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createReferrerApiData(FlatBufferBuilder builder,
      int referrerOffset,
      long clickTimestamp,
      long beginTimestamp) {
    // The two longs go in before the 4-byte string offset, widest first, which keeps alignment
    // padding small; the string must already exist, because nothing else can be built while this
    // object is open.
    builder.startObject(3);
    ReferrerApiData.addBeginTimestamp(builder, beginTimestamp);
    ReferrerApiData.addClickTimestamp(builder, clickTimestamp);
    ReferrerApiData.addReferrer(builder, referrerOffset);
    return ReferrerApiData.endReferrerApiData(builder);
  }

  public static void startReferrerApiData(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addReferrer(FlatBufferBuilder builder, int referrerOffset) { builder.addOffset(0, referrerOffset, 0); }
  public static void addClickTimestamp(FlatBufferBuilder builder, long clickTimestamp) { builder.addLong(1, clickTimestamp, 0L); }
  public static void addBeginTimestamp(FlatBufferBuilder builder, long beginTimestamp) { builder.addLong(2, beginTimestamp, 0L); }
  public static int endReferrerApiData(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
