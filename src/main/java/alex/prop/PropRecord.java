package alex.prop;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The brand prop record read by LatestPropInfo: version (the brand flag), sampling level and label.
 */
public final class PropRecord extends Table {
  public static PropRecord parse(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return new PropRecord().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public PropRecord __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public int getVersion() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int getLevel() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String getLabel() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
}
