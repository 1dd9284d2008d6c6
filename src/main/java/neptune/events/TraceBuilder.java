package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TraceBuilder extends Table {
  public static int createTrace(FlatBufferBuilder builder,
      int name,
      long start,
      long end,
      int parent) {
    // The two longs are added before the 4-byte offsets so they stay aligned. name and parent must
    // be built before this call.
    builder.startObject(4);
    TraceBuilder.addEnd(builder, end);
    TraceBuilder.addStart(builder, start);
    TraceBuilder.addParent(builder, parent);
    TraceBuilder.addName(builder, name);
    return TraceBuilder.endTrace(builder);
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) {
    builder.addOffset(0, nameOffset, 0);
  }

  public static void addStart(FlatBufferBuilder builder, long start) {
    builder.addLong(1, start, 0L);
  }

  public static void addEnd(FlatBufferBuilder builder, long end) {
    builder.addLong(2, end, 0L);
  }

  public static void addParent(FlatBufferBuilder builder, int parentOffset) {
    builder.addOffset(3, parentOffset, 0);
  }

  public static int createChildrenVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    // Added in reverse because the builder fills back to front, which leaves data[0] first.
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static int endTrace(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
