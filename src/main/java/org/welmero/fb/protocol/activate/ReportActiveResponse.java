/*
 * Reads and writes an eight-field FlatBuffers table made of six strings and two 32-bit integers,
 * and it also serves as the table inside RegisterResponse's union when the tag is 1. Readers
 * either get it as a root from a little-endian buffer or pass a holder to RegisterResponse.data(),
 * which calls __init with the union's position. Writers create all six strings first, then call
 * the create helper or the start, add and end steps, and embed the returned offset in the
 * enclosing response.
 */
package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ReportActiveResponse extends Table {
  public static ReportActiveResponse getRootAsReportActiveResponse(ByteBuffer _bb) { return getRootAsReportActiveResponse(_bb, new ReportActiveResponse()); }
  public static ReportActiveResponse getRootAsReportActiveResponse(ByteBuffer _bb, ReportActiveResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Used by both the root accessor and RegisterResponse.data(), so the holder can be reused across
   * reads.
   */
  public ReportActiveResponse __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Each string accessor returns null when its field was never added, and each AsByteBuffer
   * variant returns that string's bytes without decoding them.
   */
  public String clientId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer clientIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String channelId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer channelIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Both integer fields, this one and correctionFlag, read as 0 when absent, the same as an
   * explicit zero.
   */
  public int scheduledRegisterTime() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String registerUrl() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer registerUrlAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String token() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer tokenAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public String puuid() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer puuidAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public int correctionFlag() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String ocid() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ocidAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }

  public static int createReportActiveResponse(FlatBufferBuilder builder,
      int client_idOffset,
      int channel_idOffset,
      int scheduled_register_time,
      int register_urlOffset,
      int tokenOffset,
      int puuidOffset,
      int correction_flag,
      int ocidOffset) {
    // Every field here is 4 bytes wide, so they are simply added in reverse declaration order; the
    // six strings must already be built, since no other object may be open while this one is.
    builder.startObject(8);
    ReportActiveResponse.addOcid(builder, ocidOffset);
    ReportActiveResponse.addCorrectionFlag(builder, correction_flag);
    ReportActiveResponse.addPuuid(builder, puuidOffset);
    ReportActiveResponse.addToken(builder, tokenOffset);
    ReportActiveResponse.addRegisterUrl(builder, register_urlOffset);
    ReportActiveResponse.addScheduledRegisterTime(builder, scheduled_register_time);
    ReportActiveResponse.addChannelId(builder, channel_idOffset);
    ReportActiveResponse.addClientId(builder, client_idOffset);
    return ReportActiveResponse.endReportActiveResponse(builder);
  }

  /**
   * The fields added between this call and endReportActiveResponse use slots 0 to 7, matching the
   * eight reserved here.
   */
  public static void startReportActiveResponse(FlatBufferBuilder builder) { builder.startObject(8); }
  public static void addClientId(FlatBufferBuilder builder, int clientIdOffset) { builder.addOffset(0, clientIdOffset, 0); }
  public static void addChannelId(FlatBufferBuilder builder, int channelIdOffset) { builder.addOffset(1, channelIdOffset, 0); }
  public static void addScheduledRegisterTime(FlatBufferBuilder builder, int scheduledRegisterTime) { builder.addInt(2, scheduledRegisterTime, 0); }
  public static void addRegisterUrl(FlatBufferBuilder builder, int registerUrlOffset) { builder.addOffset(3, registerUrlOffset, 0); }
  public static void addToken(FlatBufferBuilder builder, int tokenOffset) { builder.addOffset(4, tokenOffset, 0); }
  public static void addPuuid(FlatBufferBuilder builder, int puuidOffset) { builder.addOffset(5, puuidOffset, 0); }
  public static void addCorrectionFlag(FlatBufferBuilder builder, int correctionFlag) { builder.addInt(6, correctionFlag, 0); }
  public static void addOcid(FlatBufferBuilder builder, int ocidOffset) { builder.addOffset(7, ocidOffset, 0); }
  public static int endReportActiveResponse(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
