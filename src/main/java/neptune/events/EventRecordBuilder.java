package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EventRecordBuilder extends Table {
  public static int createRecord(FlatBufferBuilder builder,
      int packageName,
      int versionCode,
      int md5,
      boolean enabled) {
    // packageName and md5 must be finished offsets before startObject, since nothing else can be
    // built while the table is open. The boolean goes last so its single byte adds no padding
    // before the 4-byte fields.
    builder.startObject(4);
    EventRecordBuilder.addMd5(builder, md5);
    EventRecordBuilder.addVersionCode(builder, versionCode);
    EventRecordBuilder.addPackageName(builder, packageName);
    EventRecordBuilder.addEnabled(builder, enabled);
    return EventRecordBuilder.endRecord(builder);
  }

  public static void addPackageName(FlatBufferBuilder builder, int packageNameOffset) {
    builder.addOffset(0, packageNameOffset, 0);
  }

  public static void addVersionCode(FlatBufferBuilder builder, int versionCode) {
    builder.addInt(1, versionCode, 0);
  }

  public static void addMd5(FlatBufferBuilder builder, int md5Offset) {
    builder.addOffset(2, md5Offset, 0);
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
