package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Builder for session tables
 */
public final class SessionBuilder extends Table {
  public static int createSession(FlatBufferBuilder builder,
      int name,
      int kind,
      int owner,
      int group,
      int label,
      int extra,
      long startTime,
      int note) {
    // startTime is added first so the 8-byte long is aligned ahead of the 4-byte offsets. Every
    // offset argument, kind included, must be built before this call, because no nested object can
    // be made while the table is open.
    builder.startObject(8);
    SessionBuilder.addStartTime(builder, startTime);
    SessionBuilder.addNote(builder, note);
    SessionBuilder.addExtra(builder, extra);
    SessionBuilder.addLabel(builder, label);
    SessionBuilder.addGroup(builder, group);
    SessionBuilder.addOwner(builder, owner);
    SessionBuilder.addKind(builder, kind);
    SessionBuilder.addName(builder, name);
    return SessionBuilder.endSession(builder);
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) {
    builder.addOffset(0, nameOffset, 0);
  }

  public static void addKind(FlatBufferBuilder builder, int kindOffset) {
    builder.addOffset(1, kindOffset, 0);
  }

  public static void addOwner(FlatBufferBuilder builder, int ownerOffset) {
    builder.addOffset(2, ownerOffset, 0);
  }

  public static void addGroup(FlatBufferBuilder builder, int groupOffset) {
    builder.addOffset(3, groupOffset, 0);
  }

  public static void addLabel(FlatBufferBuilder builder, int labelOffset) {
    builder.addOffset(4, labelOffset, 0);
  }

  public static int createTagsVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    // The builder writes back to front, so pushing in reverse order leaves data[0] first in the
    // vector.
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static void addExtra(FlatBufferBuilder builder, int extraOffset) {
    builder.addOffset(5, extraOffset, 0);
  }

  public static int createItemsVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    // Same reverse order as createTagsVector.
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static void addStartTime(FlatBufferBuilder builder, long startTime) {
    // A start time of 0 equals the default and is omitted, so readers see 0 either way.
    builder.addLong(6, startTime, 0L);
  }

  public static void addNote(FlatBufferBuilder builder, int noteOffset) {
    builder.addOffset(7, noteOffset, 0);
  }

  public static int endSession(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
