package zeus.a;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of the key prop file "z_p_f.p2": publicKey() is the server's RSA public key (X.509)
 * as Base64 text without line breaks, version() its version.
 */
public final class KeyFile extends Table {
  public static KeyFile getRootAsKeyFile(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new KeyFile().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public KeyFile __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String publicKey() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public int version() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
