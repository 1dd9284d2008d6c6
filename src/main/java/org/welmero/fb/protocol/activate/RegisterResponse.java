/*
 * Reads and writes a FlatBuffers response table that holds a log string, an integer error code, an
 * error message and a union. The union is a one-byte type tag plus the offset of a table whose
 * kind that tag selects. Readers check dataType() before calling data() with a holder of the
 * matching type. Writers build the strings and the union's table first, then assemble this table
 * and finish the buffer.
 */
package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RegisterResponse extends Table {
  public static RegisterResponse getRootAsRegisterResponse(ByteBuffer _bb) { return getRootAsRegisterResponse(_bb, new RegisterResponse()); }
  public static RegisterResponse getRootAsRegisterResponse(ByteBuffer _bb, RegisterResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public RegisterResponse __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String logId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer logIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * An absent code reads as 0, which cannot be told apart from an explicitly written 0.
   */
  public int errorCode() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String errorMsg() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer errorMsgAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  /**
   * Tag for the union read by data(); RegisterResponseData defines 0 as NONE and 1 as
   * ReportActiveResponse.
   */
  public byte dataType() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Points the given holder at the union's table without checking its kind, so the caller picks
   * the holder from dataType(), for example a ReportActiveResponse for tag 1; returns null when
   * the field is absent.
   */
  public Table data(Table obj) { int o = __offset(12); return o != 0 ? __union(obj, o) : null; }

  public static int createRegisterResponse(FlatBufferBuilder builder,
      int log_idOffset,
      int error_code,
      int error_msgOffset,
      byte data_type,
      int dataOffset) {
    builder.startObject(5);
    RegisterResponse.addData(builder, dataOffset);
    RegisterResponse.addErrorMsg(builder, error_msgOffset);
    RegisterResponse.addErrorCode(builder, error_code);
    RegisterResponse.addLogId(builder, log_idOffset);
    // The one-byte tag is added last because fields go in from widest to narrowest; a tag of 0
    // equals the default, so nothing is written for it.
    RegisterResponse.addDataType(builder, data_type);
    return RegisterResponse.endRegisterResponse(builder);
  }

  public static void startRegisterResponse(FlatBufferBuilder builder) { builder.startObject(5); }
  public static void addLogId(FlatBufferBuilder builder, int logIdOffset) { builder.addOffset(0, logIdOffset, 0); }
  public static void addErrorCode(FlatBufferBuilder builder, int errorCode) { builder.addInt(1, errorCode, 0); }
  public static void addErrorMsg(FlatBufferBuilder builder, int errorMsgOffset) { builder.addOffset(2, errorMsgOffset, 0); }
  public static void addDataType(FlatBufferBuilder builder, byte dataType) { builder.addByte(3, dataType, 0); }
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(4, dataOffset, 0); }
  public static int endRegisterResponse(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsRegisterResponse reads, once the table has been ended.
   */
  public static void finishRegisterResponseBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
