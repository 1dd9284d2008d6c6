/*
 * Reads a FlatBuffers table holding three groups of string, int and string fields, plus a final
 * string. getRoot finds the table in a buffer and init binds this reader to it. Each getter then
 * looks up its field through the vtable at a fixed offset, where offset = 4 + 2 × slot maps
 * offsets 4 to 22 onto slots 0 to 9.
 */
package neptune.appinfo;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * App information
 */
public final class AppInfo extends Table {

  public static AppInfo getRoot(ByteBuffer _bb) {
    return getRoot(_bb, new AppInfo());
  }

  public static AppInfo getRoot(ByteBuffer _bb, AppInfo obj) {
    // Switching to little-endian also changes the caller's buffer. The root is the int at the
    // position plus the position, so an int of 12 at position 0 puts the table at 12.
    _bb.order(
        ByteOrder.LITTLE_ENDIAN);
    return (obj).init(_bb
        .getInt(_bb.position()) + _bb
        .position(), _bb);
  }

  public AppInfo init(int _i,
      ByteBuffer _bb) {
    bb_pos = _i;
    bb = _bb;
    return this;
  }

  public String getActivateHost() {
    int o = __offset(4);
    // __offset returns 0 when the field is absent, and that reads as null.
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getActivateHostCount() {
    int o = __offset(6);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getActivatePath() {
    int o = __offset(8);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getAppUpdateHost() {
    int o = __offset(10);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getAppUpdateHostCount() {
    int o = __offset(12);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getAppUpdatePath() {
    int o = __offset(14);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getProfileUpdateHost() {
    int o = __offset(16);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getProfileUpdateHostCount() {
    int o = __offset(18);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getProfileUpdatePath() {
    int o = __offset(20);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getPublicKey() {
    int o = __offset(22);
    return o != 0 ? __string(o + bb_pos) : null;
  }
}
