package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Runtime metric
 */
public final class MetricBuilder extends Table {
  public static int createMetric(FlatBufferBuilder builder,
      int name,
      long version,
      int unit,
      int dir) {
    // version, an 8-byte long, is added first for alignment. name, unit and dir must already be
    // built offsets.
    builder.startObject(4);
    MetricBuilder.addVersion(builder, version);
    MetricBuilder.addDir(builder, dir);
    MetricBuilder.addUnit(builder, unit);
    MetricBuilder.addName(builder, name);
    return MetricBuilder.endMetric(builder);
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) {
    builder.addOffset(0, nameOffset, 0);
  }

  public static void addVersion(FlatBufferBuilder builder, long version) {
    // A version of 0 equals the default and is not stored.
    builder.addLong(1, version, 0L);
  }

  public static void addUnit(FlatBufferBuilder builder, int unitOffset) {
    builder.addOffset(2, unitOffset, 0);
  }

  public static void addDir(FlatBufferBuilder builder, int dirOffset) {
    builder.addOffset(3, dirOffset, 0);
  }

  public static int endMetric(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
