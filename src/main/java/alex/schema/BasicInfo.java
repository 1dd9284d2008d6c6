package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Second block of an upload body: the app and its install identity.
 */
public final class BasicInfo extends Table {
  public BasicInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String packageName() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public int versionCode() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String clientId() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }

  public static int createBasicInfo(FlatBufferBuilder builder, int sdk, int packageNameOffset, int versionNameOffset, int versionCode,
                                    int channelOffset, int androidIdOffset, int clientIdOffset, int ocidOffset) {
    builder.startObject(8);
    BasicInfo.addOcid(builder, ocidOffset);
    BasicInfo.addClientId(builder, clientIdOffset);
    BasicInfo.addAndroidId(builder, androidIdOffset);
    BasicInfo.addChannel(builder, channelOffset);
    BasicInfo.addVersionCode(builder, versionCode);
    BasicInfo.addVersionName(builder, versionNameOffset);
    BasicInfo.addPackageName(builder, packageNameOffset);
    BasicInfo.addSdk(builder, sdk);
    return builder.endObject();
  }

  public static void addSdk(FlatBufferBuilder builder, int sdk) { builder.addInt(0, sdk, 0); }
  public static void addPackageName(FlatBufferBuilder builder, int packageNameOffset) { builder.addOffset(1, packageNameOffset, 0); }
  public static void addVersionName(FlatBufferBuilder builder, int versionNameOffset) { builder.addOffset(2, versionNameOffset, 0); }
  public static void addVersionCode(FlatBufferBuilder builder, int versionCode) { builder.addInt(3, versionCode, 0); }
  public static void addChannel(FlatBufferBuilder builder, int channelOffset) { builder.addOffset(4, channelOffset, 0); }
  public static void addAndroidId(FlatBufferBuilder builder, int androidIdOffset) { builder.addOffset(5, androidIdOffset, 0); }
  public static void addClientId(FlatBufferBuilder builder, int clientIdOffset) { builder.addOffset(6, clientIdOffset, 0); }
  public static void addOcid(FlatBufferBuilder builder, int ocidOffset) { builder.addOffset(7, ocidOffset, 0); }
}
