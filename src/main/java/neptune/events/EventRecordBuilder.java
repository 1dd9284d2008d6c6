package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EventRecordBuilder extends Table {
  public static int createRecord(FlatBufferBuilder builder,
      int title,
      int code,
      int parent,
      boolean enabled) {
    // title and parent must be finished offsets before startObject, since nothing else can be
    // built while the table is open. The boolean goes last so its single byte adds no padding
    // before the 4-byte fields.
    builder.startObject(4);
    EventRecordBuilder.addParent(builder, parent);
    EventRecordBuilder.addCode(builder, code);
    EventRecordBuilder.addTitle(builder, title);
    EventRecordBuilder.addEnabled(builder, enabled);
    return EventRecordBuilder.endRecord(builder);
  }

  public static void addTitle(FlatBufferBuilder builder, int titleOffset) {
    builder.addOffset(0, titleOffset, 0);
  }

  public static void addCode(FlatBufferBuilder builder, int code) {
    builder.addInt(1, code, 0);
  }

  public static void addParent(FlatBufferBuilder builder, int parentOffset) {
    builder.addOffset(2, parentOffset, 0);
  }

  public static void addEnabled(FlatBufferBuilder builder, boolean enabled) {
    // false equals the default, so it is not written and reads back as false.
    builder.addBoolean(3, enabled, false);
  }

  public static int endRecord(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
