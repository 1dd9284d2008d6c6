package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The server's reply: a result code and a payload union (type 1 is UploadResponse).
 */
public final class ResponseEnvelope extends Table {
  public static ResponseEnvelope getRootAsResponseEnvelope(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return new ResponseEnvelope().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public ResponseEnvelope __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int code() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public byte payloadType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table payload(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o) : null; }

  public static int createResponseEnvelope(FlatBufferBuilder builder, int code, byte payloadType, int payloadOffset) {
    builder.startObject(3);
    ResponseEnvelope.addPayload(builder, payloadOffset);
    ResponseEnvelope.addCode(builder, code);
    ResponseEnvelope.addPayloadType(builder, payloadType);
    return builder.endObject();
  }

  public static void addCode(FlatBufferBuilder builder, int code) { builder.addInt(0, code, 0); }
  public static void addPayloadType(FlatBufferBuilder builder, byte payloadType) { builder.addByte(1, payloadType, 0); }
  public static void addPayload(FlatBufferBuilder builder, int payloadOffset) { builder.addOffset(2, payloadOffset, 0); }
}
