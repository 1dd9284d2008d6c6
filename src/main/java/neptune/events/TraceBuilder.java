/*
 * Writes a FlatBuffers trace table with four slots: an install referrer offset, two timestamps and
 * a referrer list vector. createReferrerListVector builds the list from offsets that already
 * exist. That result and the referrer offset then go into createTrace, which wraps startObject(4),
 * the add calls and endTrace.
 */
package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TraceBuilder extends Table {
  public static int createTrace(FlatBufferBuilder builder,
      int installReferrer,
      long clickTimestamp,
      long installTimestamp,
      int referrerList) {
    // The two longs are added before the 4-byte offsets so they stay aligned. installReferrer and
    // referrerList must be built before this call.
    builder.startObject(4);
    TraceBuilder.addInstallTimestamp(builder, installTimestamp);
    TraceBuilder.addClickTimestamp(builder, clickTimestamp);
    TraceBuilder.addReferrerList(builder, referrerList);
    TraceBuilder.addInstallReferrer(builder, installReferrer);
    return TraceBuilder.endTrace(builder);
  }

  public static void addInstallReferrer(FlatBufferBuilder builder, int installReferrerOffset) {
    builder.addOffset(0, installReferrerOffset, 0);
  }

  public static void addClickTimestamp(FlatBufferBuilder builder, long clickTimestamp) {
    // A timestamp of 0 equals the default and is left out of the buffer.
    builder.addLong(1, clickTimestamp, 0L);
  }

  public static void addInstallTimestamp(FlatBufferBuilder builder, long installTimestamp) {
    builder.addLong(2, installTimestamp, 0L);
  }

  public static void addReferrerList(FlatBufferBuilder builder, int referrerListOffset) {
    builder.addOffset(3, referrerListOffset, 0);
  }

  public static int createReferrerListVector(FlatBufferBuilder builder, int[] data) {
    // Offsets are added from last to first because the builder grows backward, so the list reads
    // back in array order.
    builder.startVector(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static int endTrace(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
