/*
 * Reads a FlatBuffers table with a token, an interval and three vectors of EventRecord,
 * EventDetail and KeyValue tables. Each element getter has one overload that allocates a reader
 * and one that rebinds a reader the caller supplies. The second avoids allocation when looping up
 * to the matching length getter.
 */
package neptune.events;

import com.google.flatbuffers.Table;

public final class Batch extends Table {
  public String getToken() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getInterval() {
    int o = __offset(6);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public EventRecord getApps(int j) {
    // Allocates a new EventRecord on each call; in a loop, pass one reader to the two-argument
    // form instead.
    return getApps(new EventRecord(), j);
  }

  public EventRecord getApps(EventRecord obj, int j) {
    int o = __offset(8);
    // Elements are 4-byte offsets that __indirect follows to the table. j is not checked against
    // getAppsLength.
    return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null;
  }

  public int getAppsLength() {
    int o = __offset(8);
    // An absent vector gives 0, so a loop bounded by this length reads nothing.
    return o != 0 ? __vector_len(o) : 0;
  }

  public EventDetail getFiles(int j) {
    return getFiles(new EventDetail(), j);
  }

  public EventDetail getFiles(EventDetail obj, int j) {
    int o = __offset(10);
    return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null;
  }

  public int getFilesLength() {
    int o = __offset(10);
    return o != 0 ? __vector_len(o) : 0;
  }

  public KeyValue getGlobalConfigs(int j) {
    return getGlobalConfigs(new KeyValue(), j);
  }

  /**
   * Same layout as apps: 4-byte offsets, no bounds check on j.
   */
  public KeyValue getGlobalConfigs(KeyValue obj, int j) {
    int o = __offset(12);
    return o != 0 ? obj.init(__indirect(__vector(o) + j * 4), bb) : null;
  }

  public int getGlobalConfigsLength() {
    int o = __offset(12);
    return o != 0 ? __vector_len(o) : 0;
  }
}
