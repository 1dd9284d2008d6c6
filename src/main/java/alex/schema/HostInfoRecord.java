package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * The host app as sent in ExtendedInfo: module, signature hash, installer, install and update
 * times, system flag, tags, token and app id.
 */
public final class HostInfoRecord extends Table {
  public static int createHostInfoRecord(FlatBufferBuilder builder,
      int moduleOffset,
      int signHashOffset,
      int installerSourceOffset,
      long installTime,
      long updateTime,
      short isSystem,
      int tagsOffset,
      int tokenOffset,
      int appIdOffset) {
    builder.startObject(9);
    HostInfoRecord.addUpdateTime(builder, updateTime);
    HostInfoRecord.addInstallTime(builder, installTime);
    HostInfoRecord.addAppId(builder, appIdOffset);
    HostInfoRecord.addToken(builder, tokenOffset);
    HostInfoRecord.addTags(builder, tagsOffset);
    HostInfoRecord.addInstallerSource(builder, installerSourceOffset);
    HostInfoRecord.addSignHash(builder, signHashOffset);
    HostInfoRecord.addModule(builder, moduleOffset);
    HostInfoRecord.addIsSystem(builder, isSystem);
    return builder.endObject();
  }

  public static void addModule(FlatBufferBuilder builder, int moduleOffset) { builder.addOffset(0, moduleOffset, 0); }
  public static void addSignHash(FlatBufferBuilder builder, int signHashOffset) { builder.addOffset(1, signHashOffset, 0); }
  public static void addInstallerSource(FlatBufferBuilder builder, int installerSourceOffset) { builder.addOffset(2, installerSourceOffset, 0); }
  public static void addInstallTime(FlatBufferBuilder builder, long installTime) { builder.addLong(3, installTime, 0L); }
  public static void addUpdateTime(FlatBufferBuilder builder, long updateTime) { builder.addLong(4, updateTime, 0L); }
  public static void addIsSystem(FlatBufferBuilder builder, short isSystem) { builder.addShort(5, isSystem, 0); }
  public static void addTags(FlatBufferBuilder builder, int tagsOffset) { builder.addOffset(6, tagsOffset, 0); }
  public static int createTagsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addToken(FlatBufferBuilder builder, int tokenOffset) { builder.addOffset(7, tokenOffset, 0); }
  public static void addAppId(FlatBufferBuilder builder, int appIdOffset) { builder.addOffset(8, appIdOffset, 0); }
}
