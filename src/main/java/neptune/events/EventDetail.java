package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Event log details
 */
public final class EventDetail extends Table {

  public static EventDetail getRoot(ByteBuffer _bb) {
    return getRoot(_bb, new EventDetail());
  }

  public static EventDetail getRoot(ByteBuffer _bb, EventDetail obj) {
    _bb.order(
        ByteOrder.LITTLE_ENDIAN);
    return (obj).init(_bb
        .getInt(_bb.position()) + _bb
        .position(), _bb);
  }

  public EventDetail init(int _i,
      ByteBuffer _bb) {
    bb_pos = _i;
    bb = _bb;
    return this;
  }

  /**
   * Offsets follow 4 + 2 × slot: name is slot 0 at offset 4, version slot 1 at 6, immediate slot 2
   * at 8, and so on up to source, slot 8 at 20.
   */
  public String getName() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  /**
   * addVersion skips a value of 0, so an absent version and a zero one read the same.
   */
  public long getVersion() {
    int o = __offset(6);
    return o != 0 ? bb.getLong(o + bb_pos) : 0;
  }

  /**
   * One byte, so an absent immediate flag and a stored 0 both read as 0.
   */
  public byte getImmediate() {
    int o = __offset(8);
    return o != 0 ? bb.get(o + bb_pos) : 0;
  }

  public String getUrl() {
    int o = __offset(10);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getMd5() {
    int o = __offset(12);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getDir() {
    int o = __offset(14);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getSize() {
    int o = __offset(16);
    return o != 0 ? bb.getInt(o + bb_pos) : 0;
  }

  public String getTag() {
    int o = __offset(18);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getSource() {
    int o = __offset(20);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  /**
   * Every string offset must exist before startObject. The long goes first, the 4-byte offsets and
   * size next, and the one-byte immediate flag last, which keeps padding minimal. The 9 passed to
   * startObject must cover slots 0 to 8.
   */
  public static int createDetail(FlatBufferBuilder builder,
      int name,
      long version,
      byte immediate,
      int url,
      int md5,
      int dir,
      int size,
      int tag,
      int source) {
    builder.startObject(9);
    EventDetail.addVersion(builder, version);
    EventDetail.addSource(builder, source);
    EventDetail.addTag(builder, tag);
    EventDetail.addSize(builder, size);
    EventDetail.addDir(builder, dir);
    EventDetail.addMd5(builder, md5);
    EventDetail.addUrl(builder, url);
    EventDetail.addName(builder, name);
    EventDetail.addImmediate(builder, immediate);
    return EventDetail.endDetail(builder);
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) {
    builder.addOffset(0, nameOffset, 0);
  }

  public static void addVersion(FlatBufferBuilder builder, long version) {
    builder.addLong(1, version, 0);
  }

  public static void addImmediate(FlatBufferBuilder builder, byte immediate) {
    // An immediate flag of 0 equals the default and is not written.
    builder.addByte(2, immediate, 0);
  }

  public static void addUrl(FlatBufferBuilder builder, int urlOffset) {
    builder.addOffset(3, urlOffset, 0);
  }

  public static void addMd5(FlatBufferBuilder builder, int md5Offset) {
    builder.addOffset(4, md5Offset, 0);
  }

  public static void addDir(FlatBufferBuilder builder, int dirOffset) {
    builder.addOffset(5, dirOffset, 0);
  }

  public static void addSize(FlatBufferBuilder builder, int size) {
    builder.addInt(6, size, 0);
  }

  public static void addTag(FlatBufferBuilder builder, int tagOffset) {
    builder.addOffset(7, tagOffset, 0);
  }

  public static void addSource(FlatBufferBuilder builder, int sourceOffset) {
    builder.addOffset(8, sourceOffset, 0);
  }

  public static int endDetail(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
