package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Upload result and the thresholds the server hands back.
 */
public final class UploadResponse extends Table {
  public boolean success() { int o = __offset(4); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public int maxEventCount() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int nextDayUploadPercent() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean allowInnerEvent() { int o = __offset(10); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public boolean extendedBasicInfo() { int o = __offset(12); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }
  public boolean screenStatusEnable() { int o = __offset(14); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createUploadResponse(FlatBufferBuilder builder, boolean success, int maxEventCount, int nextDayUploadPercent,
                                         boolean allowInnerEvent, boolean extendedBasicInfo, boolean screenStatusEnable) {
    builder.startObject(6);
    UploadResponse.addNextDayUploadPercent(builder, nextDayUploadPercent);
    UploadResponse.addMaxEventCount(builder, maxEventCount);
    UploadResponse.addScreenStatusEnable(builder, screenStatusEnable);
    UploadResponse.addExtendedBasicInfo(builder, extendedBasicInfo);
    UploadResponse.addAllowInnerEvent(builder, allowInnerEvent);
    UploadResponse.addSuccess(builder, success);
    return builder.endObject();
  }

  public static void addSuccess(FlatBufferBuilder builder, boolean success) { builder.addBoolean(0, success, false); }
  public static void addMaxEventCount(FlatBufferBuilder builder, int maxEventCount) { builder.addInt(1, maxEventCount, 0); }
  public static void addNextDayUploadPercent(FlatBufferBuilder builder, int nextDayUploadPercent) { builder.addInt(2, nextDayUploadPercent, 0); }
  public static void addAllowInnerEvent(FlatBufferBuilder builder, boolean allowInnerEvent) { builder.addBoolean(3, allowInnerEvent, false); }
  public static void addExtendedBasicInfo(FlatBufferBuilder builder, boolean extendedBasicInfo) { builder.addBoolean(4, extendedBasicInfo, false); }
  public static void addScreenStatusEnable(FlatBufferBuilder builder, boolean screenStatusEnable) { builder.addBoolean(5, screenStatusEnable, false); }
}
