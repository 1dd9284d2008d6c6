package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Runtime metric
 */
public final class MetricBuilder extends Table {
  public static int createMetric(FlatBufferBuilder builder,
      int label,
      long value,
      int unit,
      int extra) {
    // value, an 8-byte long, is added first for alignment. label, unit and extra must already be
    // built offsets.
    builder.startObject(4);
    MetricBuilder.addValue(builder, value);
    MetricBuilder.addExtra(builder, extra);
    MetricBuilder.addUnit(builder, unit);
    MetricBuilder.addLabel(builder, label);
    return MetricBuilder.endMetric(builder);
  }

  public static void addLabel(FlatBufferBuilder builder, int labelOffset) {
    builder.addOffset(0, labelOffset, 0);
  }

  public static void addValue(FlatBufferBuilder builder, long value) {
    // A value of 0 equals the default and is not stored.
    builder.addLong(1, value, 0L);
  }

  public static void addUnit(FlatBufferBuilder builder, int unitOffset) {
    builder.addOffset(2, unitOffset, 0);
  }

  public static void addExtra(FlatBufferBuilder builder, int extraOffset) {
    builder.addOffset(3, extraOffset, 0);
  }

  public static int endMetric(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
