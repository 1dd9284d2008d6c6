/*
 * Reads and writes a six-field FlatBuffers table: a nested table offset, a 64-bit time, two
 * strings and two vectors of nested table offsets. Readers get the root from a little-endian
 * buffer and resolve each field through its vtable slot. A slot is 4 plus twice the field index,
 * so stat at index 3 sits at slot 10. Writers must fully build every child (the nested table, the
 * strings and both vectors) before starting this table, then call the create helper or the start,
 * add and end steps, and finally finishRegisterRequestBuffer.
 */
package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.galsatia.fb.protocol.baseinfo.BaseInfo;

public final class RegisterRequest extends Table {
  public static RegisterRequest getRootAsRegisterRequest(ByteBuffer _bb) { return getRootAsRegisterRequest(_bb, new RegisterRequest()); }
  public static RegisterRequest getRootAsRegisterRequest(ByteBuffer _bb, RegisterRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public RegisterRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public BaseInfo baseInfo() { return baseInfo(new BaseInfo()); }
  /**
   * Follows the stored offset to the nested table and points the given holder at it. Passing in a
   * reused holder avoids the new object that the no-argument overload allocates on each call.
   */
  public BaseInfo baseInfo(BaseInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public long clientTime() { int o = __offset(6); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String imei() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer imeiAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public Stat stat(int j) { return stat(new Stat(), j); }
  /**
   * Element j is read j*4 bytes into the vector because each entry is a 4-byte offset; j is not
   * checked against statLength, so loops stay below that count.
   */
  public Stat stat(Stat obj, int j) { int o = __offset(10); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Returns 0 both when the vector is absent and when it is empty, so a length of 0 does not tell
   * those two cases apart.
   */
  public int statLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public String shumentId() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer shumentIdAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public Identify thirdIds(int j) { return thirdIds(new Identify(), j); }
  public Identify thirdIds(Identify obj, int j) { int o = __offset(14); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int thirdIdsLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }

  public static int createRegisterRequest(FlatBufferBuilder builder,
      int base_infoOffset,
      long client_time,
      int imeiOffset,
      int statOffset,
      int shument_idOffset,
      int third_idsOffset) {
    builder.startObject(6);
    // The 8-byte time is added first and the 4-byte offsets after it, widest first, so the builder
    // pads as little as possible.
    RegisterRequest.addClientTime(builder, client_time);
    RegisterRequest.addThirdIds(builder, third_idsOffset);
    RegisterRequest.addShumentId(builder, shument_idOffset);
    RegisterRequest.addStat(builder, statOffset);
    RegisterRequest.addImei(builder, imeiOffset);
    RegisterRequest.addBaseInfo(builder, base_infoOffset);
    return RegisterRequest.endRegisterRequest(builder);
  }

  public static void startRegisterRequest(FlatBufferBuilder builder) { builder.startObject(6); }
  public static void addBaseInfo(FlatBufferBuilder builder, int baseInfoOffset) { builder.addOffset(0, baseInfoOffset, 0); }
  public static void addClientTime(FlatBufferBuilder builder, long clientTime) { builder.addLong(1, clientTime, 0L); }
  public static void addImei(FlatBufferBuilder builder, int imeiOffset) { builder.addOffset(2, imeiOffset, 0); }
  public static void addStat(FlatBufferBuilder builder, int statOffset) { builder.addOffset(3, statOffset, 0); }
  /**
   * Adds the offsets from last to first because the builder writes toward the front of its buffer,
   * which leaves data[0] as element 0; the arguments are element size 4 and alignment 4.
   */
  public static int createStatVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this call, exactly numElems offsets are added in reverse order and endVector is called,
   * all before the table itself is started.
   */
  public static void startStatVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addShumentId(FlatBufferBuilder builder, int shumentIdOffset) { builder.addOffset(4, shumentIdOffset, 0); }
  public static void addThirdIds(FlatBufferBuilder builder, int thirdIdsOffset) { builder.addOffset(5, thirdIdsOffset, 0); }
  public static int createThirdIdsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startThirdIdsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endRegisterRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsRegisterRequest reads back, so it runs once, after
   * endRegisterRequest has returned the offset.
   */
  public static void finishRegisterRequestBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
