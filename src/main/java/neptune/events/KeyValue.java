package neptune.events;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class KeyValue extends Table {

  /**
   * Bound by Batch.getGlobalConfigs. Key or value reads as null when absent.
   */
  public KeyValue init(int _i,
      ByteBuffer _bb) {
    bb_pos = _i;
    bb = _bb;
    return this;
  }

  public String getKey() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getValue() {
    int o = __offset(6);
    return o != 0 ? __string(o + bb_pos) : null;
  }
}
