/*
 * Writes a FlatBuffers session table with eight slots: token, base info, device info, group, apps,
 * files, start time and referrer. createAppsVector and createFilesVector turn arrays of table
 * offsets into the vectors that createSession takes as apps and files. createSession opens the
 * table, adds every field and closes it. The add methods can also be called by hand between
 * startObject(8) and endSession.
 */
package neptune.events;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Builder for session tables
 */
public final class SessionBuilder extends Table {
  public static int createSession(FlatBufferBuilder builder,
      int token,
      int baseInfo,
      int deviceInfo,
      int group,
      int apps,
      int files,
      long startTime,
      int referrer) {
    // startTime is added first so the 8-byte long is aligned ahead of the 4-byte offsets. Every
    // offset argument, base info included, must be built before this call, because no nested object can
    // be made while the table is open.
    builder.startObject(8);
    SessionBuilder.addStartTime(builder, startTime);
    SessionBuilder.addReferrer(builder, referrer);
    SessionBuilder.addFiles(builder, files);
    SessionBuilder.addApps(builder, apps);
    SessionBuilder.addGroup(builder, group);
    SessionBuilder.addDeviceInfo(builder, deviceInfo);
    SessionBuilder.addBaseInfo(builder, baseInfo);
    SessionBuilder.addToken(builder, token);
    return SessionBuilder.endSession(builder);
  }

  public static void addToken(FlatBufferBuilder builder, int tokenOffset) {
    // An offset of 0 equals the default, so addOffset writes nothing and the slot reads as absent.
    builder.addOffset(0, tokenOffset, 0);
  }

  public static void addBaseInfo(FlatBufferBuilder builder, int baseInfoOffset) {
    builder.addOffset(1, baseInfoOffset, 0);
  }

  public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) {
    builder.addOffset(2, deviceInfoOffset, 0);
  }

  public static void addGroup(FlatBufferBuilder builder, int groupOffset) {
    builder.addOffset(3, groupOffset, 0);
  }

  public static void addApps(FlatBufferBuilder builder, int appsOffset) {
    builder.addOffset(4, appsOffset, 0);
  }

  public static int createAppsVector(FlatBufferBuilder builder, int[] data) {
    // The vector uses element size 4 and alignment 4. The builder fills from the back, so adding
    // data in reverse leaves data[0] first. For example, {a, b, c} is added as c, b, a and reads
    // back as a, b, c; an empty array gives an empty vector.
    builder.startVector(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static void addFiles(FlatBufferBuilder builder, int filesOffset) {
    builder.addOffset(5, filesOffset, 0);
  }

  public static int createFilesVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    // Same reverse order as createAppsVector.
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static void addStartTime(FlatBufferBuilder builder, long startTime) {
    // A start time of 0 is not stored and reads back as the default.
    builder.addLong(6, startTime, 0L);
  }

  public static void addReferrer(FlatBufferBuilder builder, int referrerOffset) {
    builder.addOffset(7, referrerOffset, 0);
  }

  public static int endSession(FlatBufferBuilder builder) {
    // endObject writes the vtable and returns the table offset, which is passed to a parent field
    // or to finish.
    int o = builder.endObject();
    return o;
  }
}
