package zeus.a;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root table of the key prop file "z_p_f.p2": a() is the server's RSA public key (X.509) as
 * Base64 text without line breaks, b() its version.
 */
public final class a extends Table {
  public static a a(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (new a().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public a __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String a() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public int b() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
