package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * The request's AES key wrapped with the RSA public key of the given version, and the AES IV,
 * both as Base64 text.
 */
public final class EncryptHeader extends Table {
  public EncryptHeader __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public byte type() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte mode() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String key() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public String iv() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createEncryptHeader(FlatBufferBuilder builder, byte type, byte mode, int keyOffset, byte keyVersion, int ivOffset) {
    builder.startObject(5);
    EncryptHeader.addIv(builder, ivOffset);
    EncryptHeader.addKey(builder, keyOffset);
    EncryptHeader.addKeyVersion(builder, keyVersion);
    EncryptHeader.addMode(builder, mode);
    EncryptHeader.addType(builder, type);
    return builder.endObject();
  }

  public static void addType(FlatBufferBuilder builder, byte type) { builder.addByte(0, type, 0); }
  public static void addMode(FlatBufferBuilder builder, byte mode) { builder.addByte(1, mode, 0); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(2, keyOffset, 0); }
  public static void addKeyVersion(FlatBufferBuilder builder, byte keyVersion) { builder.addByte(3, keyVersion, 0); }
  public static void addIv(FlatBufferBuilder builder, int ivOffset) { builder.addOffset(4, ivOffset, 0); }
}
