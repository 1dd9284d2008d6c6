package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The encrypted part of a request: the AES key wrapped with the server's RSA public key of the
 * given version, the IV and the cipher text, each as Base64 text.
 */
public final class EncryptInfo extends Table {
  public static EncryptInfo getRootAsEncryptInfo(ByteBuffer _bb) { return getRootAsEncryptInfo(_bb, new EncryptInfo()); }
  public static EncryptInfo getRootAsEncryptInfo(ByteBuffer _bb, EncryptInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public EncryptInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public short type() { int o = __offset(4); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public String key() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public String iv() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public short version() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public String cipherText() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createEncryptInfo(FlatBufferBuilder builder,
      short type,
      int keyOffset,
      int ivOffset,
      short version,
      int cipher_textOffset) {
    builder.startObject(5);
    EncryptInfo.addCipherText(builder, cipher_textOffset);
    EncryptInfo.addIv(builder, ivOffset);
    EncryptInfo.addKey(builder, keyOffset);
    EncryptInfo.addVersion(builder, version);
    EncryptInfo.addType(builder, type);
    return EncryptInfo.endEncryptInfo(builder);
  }

  public static void addType(FlatBufferBuilder builder, short type) { builder.addShort(0, type, 0); }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { builder.addOffset(1, keyOffset, 0); }
  public static void addIv(FlatBufferBuilder builder, int ivOffset) { builder.addOffset(2, ivOffset, 0); }
  public static void addVersion(FlatBufferBuilder builder, short version) { builder.addShort(3, version, 0); }
  public static void addCipherText(FlatBufferBuilder builder, int cipherTextOffset) { builder.addOffset(4, cipherTextOffset, 0); }
  public static int endEncryptInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
