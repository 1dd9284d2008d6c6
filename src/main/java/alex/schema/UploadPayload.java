package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * First block of an upload body: the encryption header and one entry per module.
 */
public final class UploadPayload extends Table {
  public static UploadPayload getRootAsUploadPayload(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return new UploadPayload().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public UploadPayload __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public EncryptHeader header() { int o = __offset(4); return o != 0 ? new EncryptHeader().__init(__indirect(o + bb_pos), bb) : null; }
  public ModuleEntry modules(int j) { int o = __offset(6); return o != 0 ? new ModuleEntry().__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int modulesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

  public static int createUploadPayload(FlatBufferBuilder builder, int headerOffset, int modulesOffset) {
    builder.startObject(2);
    UploadPayload.addModules(builder, modulesOffset);
    UploadPayload.addHeader(builder, headerOffset);
    return builder.endObject();
  }

  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addModules(FlatBufferBuilder builder, int modulesOffset) { builder.addOffset(1, modulesOffset, 0); }
  public static int createModulesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
}
