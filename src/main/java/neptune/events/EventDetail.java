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
   * Offsets follow 4 + 2 × slot: name is slot 0 at offset 4, timestamp slot 1 at 6, level slot 2
   * at 8, and so on up to source, slot 8 at 20.
   */
  public String getName() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  /**
   * addTimestamp skips a value of 0, so an absent timestamp and a zero one read the same.
   */
  public long getTimestamp() {
    int o = __offset(6);
    return o != 0 ? bb.getLong(o + bb_pos) : 0;
  }

  /**
   * One byte, so an absent level and a stored 0 both read as 0.
   */
  public byte getLevel() {
    int o = __offset(8);
    return o != 0 ? bb.get(o + bb_pos) : 0;
  }

  public String getMessage() {
    int o = __offset(10);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getStack() {
    int o = __offset(12);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public String getThread() {
    int o = __offset(14);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public int getPid() {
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
   * pid next, and the one-byte level last, which keeps padding minimal. The 9 passed to
   * startObject must cover slots 0 to 8.
   */
  public static int createDetail(FlatBufferBuilder builder,
      int name,
      long timestamp,
      byte level,
      int message,
      int stack,
      int thread,
      int pid,
      int tag,
      int source) {
    builder.startObject(9);
    EventDetail.addTimestamp(builder, timestamp);
    EventDetail.addSource(builder, source);
    EventDetail.addTag(builder, tag);
    EventDetail.addPid(builder, pid);
    EventDetail.addThread(builder, thread);
    EventDetail.addStack(builder, stack);
    EventDetail.addMessage(builder, message);
    EventDetail.addName(builder, name);
    EventDetail.addLevel(builder, level);
    return EventDetail.endDetail(builder);
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) {
    builder.addOffset(0, nameOffset, 0);
  }

  public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
    builder.addLong(1, timestamp, 0);
  }

  public static void addLevel(FlatBufferBuilder builder, byte level) {
    // A level of 0 equals the default and is not written.
    builder.addByte(2, level, 0);
  }

  public static void addMessage(FlatBufferBuilder builder, int messageOffset) {
    builder.addOffset(3, messageOffset, 0);
  }

  public static void addStack(FlatBufferBuilder builder, int stackOffset) {
    builder.addOffset(4, stackOffset, 0);
  }

  public static void addThread(FlatBufferBuilder builder, int threadOffset) {
    builder.addOffset(5, threadOffset, 0);
  }

  public static void addPid(FlatBufferBuilder builder, int pid) {
    builder.addInt(6, pid, 0);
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
