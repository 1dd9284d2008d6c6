/*
 * Reads a FlatBuffers table with an error code, a type byte and a union whose table type that byte
 * selects.
 */
package neptune.events;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ActionRecord extends Table {
  public static ActionRecord getRoot(ByteBuffer _bb) {
    return getRoot(_bb, new ActionRecord());
  }

  public static ActionRecord getRoot(ByteBuffer _bb, ActionRecord obj) {
    _bb.order(
        ByteOrder.LITTLE_ENDIAN);
    return (obj).init(_bb
        .getInt(_bb.position()) + _bb
        .position(), _bb);
  }

  public ActionRecord init(int _i,
      ByteBuffer _bb) {
    bb_pos = _i;
    bb = _bb;
    return this;
  }

  /**
   * The error code sits in slot 1 and the data type in slot 3. Slots 0 and 2 have no getter here.
   */
  public int getErrorCode() {
    int o = __offset(6);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public byte getDataType() {
    int o = __offset(10);
    return o != 0 ? bb.get(o + bb_pos) : 0;
  }

  public Table getData(Table obj) {
    int o = __offset(12);
    // Offset 12 is slot 4. __union binds the caller's obj to the union target, so obj must be of
    // the type that getDataType names.
    return o != 0 ? __union(obj, o) : null;
  }
}
