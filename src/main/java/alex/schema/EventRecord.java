package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * One logged event: id as decimal text, parameters as text, time, network type, from id,
 * session, app version, channel, module and strategy id.
 */
public final class EventRecord extends Table {
  public EventRecord __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String eventId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public long time() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String session() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public String module() { int o = __offset(22); return o != 0 ? __string(o + bb_pos) : null; }
  public String strategyId() { int o = __offset(24); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createEventRecord(FlatBufferBuilder builder,
      int eventIdOffset,
      int valueOffset,
      long time,
      byte networkType,
      int fromId,
      int sessionOffset,
      int versionCode,
      int versionNameOffset,
      int channelOffset,
      int moduleOffset,
      int strategyIdOffset) {
    builder.startObject(11);
    EventRecord.addTime(builder, time);
    EventRecord.addStrategyId(builder, strategyIdOffset);
    EventRecord.addModule(builder, moduleOffset);
    EventRecord.addChannel(builder, channelOffset);
    EventRecord.addVersionName(builder, versionNameOffset);
    EventRecord.addVersionCode(builder, versionCode);
    EventRecord.addSession(builder, sessionOffset);
    EventRecord.addFromId(builder, fromId);
    EventRecord.addValue(builder, valueOffset);
    EventRecord.addEventId(builder, eventIdOffset);
    EventRecord.addNetworkType(builder, networkType);
    return builder.endObject();
  }

  public static void addEventId(FlatBufferBuilder builder, int eventIdOffset) { builder.addOffset(0, eventIdOffset, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static void addTime(FlatBufferBuilder builder, long time) { builder.addLong(2, time, 0L); }
  public static void addNetworkType(FlatBufferBuilder builder, byte networkType) { builder.addByte(3, networkType, 0); }
  public static void addFromId(FlatBufferBuilder builder, int fromId) { builder.addInt(4, fromId, 0); }
  public static void addSession(FlatBufferBuilder builder, int sessionOffset) { builder.addOffset(5, sessionOffset, 0); }
  public static void addVersionCode(FlatBufferBuilder builder, int versionCode) { builder.addInt(6, versionCode, 0); }
  public static void addVersionName(FlatBufferBuilder builder, int versionNameOffset) { builder.addOffset(7, versionNameOffset, 0); }
  public static void addChannel(FlatBufferBuilder builder, int channelOffset) { builder.addOffset(8, channelOffset, 0); }
  public static void addModule(FlatBufferBuilder builder, int moduleOffset) { builder.addOffset(9, moduleOffset, 0); }
  public static void addStrategyId(FlatBufferBuilder builder, int strategyIdOffset) { builder.addOffset(10, strategyIdOffset, 0); }
}
