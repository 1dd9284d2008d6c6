package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 宿主应用相关信息
 */
public final class HostInfo extends Table {
  public static HostInfo getRootAsHostInfo(ByteBuffer _bb) { return getRootAsHostInfo(_bb, new HostInfo()); }
  public static HostInfo getRootAsHostInfo(ByteBuffer _bb, HostInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public HostInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String clientId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public String channelId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public String module() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public String packageName() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public int versionCode() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String versionName() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public String signHash() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public String installerSource() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public long installTime() { int o = __offset(20); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long updateTime() { int o = __offset(22); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public short isSystem() { int o = __offset(24); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public String tags(int j) { int o = __offset(26); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  public String token() { int o = __offset(28); return o != 0 ? __string(o + bb_pos) : null; }
  public String appId() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
  public String ocid() { int o = __offset(32); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createHostInfo(FlatBufferBuilder builder,
      int client_idOffset,
      int channel_idOffset,
      int moduleOffset,
      int package_nameOffset,
      int version_code,
      int version_nameOffset,
      int sign_hashOffset,
      int installer_sourceOffset,
      long install_time,
      long update_time,
      short is_system,
      int tagsOffset,
      int tokenOffset,
      int app_idOffset,
      int ocidOffset) {
    builder.startObject(15);
    HostInfo.addUpdateTime(builder, update_time);
    HostInfo.addInstallTime(builder, install_time);
    HostInfo.addOcid(builder, ocidOffset);
    HostInfo.addAppId(builder, app_idOffset);
    HostInfo.addToken(builder, tokenOffset);
    HostInfo.addTags(builder, tagsOffset);
    HostInfo.addInstallerSource(builder, installer_sourceOffset);
    HostInfo.addSignHash(builder, sign_hashOffset);
    HostInfo.addVersionName(builder, version_nameOffset);
    HostInfo.addVersionCode(builder, version_code);
    HostInfo.addPackageName(builder, package_nameOffset);
    HostInfo.addModule(builder, moduleOffset);
    HostInfo.addChannelId(builder, channel_idOffset);
    HostInfo.addClientId(builder, client_idOffset);
    HostInfo.addIsSystem(builder, is_system);
    return HostInfo.endHostInfo(builder);
  }

  public static void addClientId(FlatBufferBuilder builder, int clientIdOffset) { builder.addOffset(0, clientIdOffset, 0); }
  public static void addChannelId(FlatBufferBuilder builder, int channelIdOffset) { builder.addOffset(1, channelIdOffset, 0); }
  public static void addModule(FlatBufferBuilder builder, int moduleOffset) { builder.addOffset(2, moduleOffset, 0); }
  public static void addPackageName(FlatBufferBuilder builder, int packageNameOffset) { builder.addOffset(3, packageNameOffset, 0); }
  public static void addVersionCode(FlatBufferBuilder builder, int versionCode) { builder.addInt(4, versionCode, 0); }
  public static void addVersionName(FlatBufferBuilder builder, int versionNameOffset) { builder.addOffset(5, versionNameOffset, 0); }
  public static void addSignHash(FlatBufferBuilder builder, int signHashOffset) { builder.addOffset(6, signHashOffset, 0); }
  public static void addInstallerSource(FlatBufferBuilder builder, int installerSourceOffset) { builder.addOffset(7, installerSourceOffset, 0); }
  public static void addInstallTime(FlatBufferBuilder builder, long installTime) { builder.addLong(8, installTime, 0L); }
  public static void addUpdateTime(FlatBufferBuilder builder, long updateTime) { builder.addLong(9, updateTime, 0L); }
  public static void addIsSystem(FlatBufferBuilder builder, short isSystem) { builder.addShort(10, isSystem, 0); }
  public static void addTags(FlatBufferBuilder builder, int tagsOffset) { builder.addOffset(11, tagsOffset, 0); }
  public static int createTagsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void addToken(FlatBufferBuilder builder, int tokenOffset) { builder.addOffset(12, tokenOffset, 0); }
  public static void addAppId(FlatBufferBuilder builder, int appIdOffset) { builder.addOffset(13, appIdOffset, 0); }
  public static void addOcid(FlatBufferBuilder builder, int ocidOffset) { builder.addOffset(14, ocidOffset, 0); }
  public static int endHostInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
