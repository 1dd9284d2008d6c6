/*
 * Reads one FlatBuffers event table held inside a Batch vector. It has no getRoot, so
 * Batch.getApps positions it through init. Each getter then reads its field at a fixed vtable
 * offset, giving null for an absent string and 0 for an absent int. Offsets run from 4 to 42,
 * which is slots 0 to 19 by offset = 4 + 2 × slot, and slot 3 at offset 10 has no getter.
 */
package neptune.events;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Event log information
 */
public final class EventRecord extends Table {

  /**
   * _i is the absolute table position that Batch.getApps gets from __indirect; calling init again
   * rebinds the same reader to another element.
   */
  public EventRecord init(int _i,
      ByteBuffer _bb) {
    bb_pos = _i;
    bb = _bb;
    return this;
  }

  public String getPackageName() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getVersionCode() {
    int o = __offset(6);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getVersionName() {
    int o = __offset(8);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  /**
   * Offset 12 is slot 4; slot 3 at offset 10 is not read by any getter here.
   */
  public String getTitle() {
    int o = __offset(12);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getDownloadMd5() {
    int o = __offset(14);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  /**
   * Stored as a 4-byte int, not a long.
   */
  public int getMsgTimestamp() {
    int o = __offset(16);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getLabel() {
    int o = __offset(18);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getMergedMd5() {
    int o = __offset(20);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getDownloadUrl() {
    int o = __offset(22);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getImageUrl() {
    int o = __offset(24);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getNotificationImageUrl() {
    int o = __offset(26);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getStyle() {
    int o = __offset(28);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getText() {
    int o = __offset(30);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getAction() {
    int o = __offset(32);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getNotificationTitle() {
    int o = __offset(34);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getNotificationText() {
    int o = __offset(36);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getIcon() {
    int o = __offset(38);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getButton() {
    int o = __offset(40);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getFlags() {
    int o = __offset(42);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }
}
