/*
 * Reads and writes an eleven-field FlatBuffers request table. It holds two nested tables from the
 * baseinfo package, several strings, a 64-bit time, an integer, a nested ReferrerApiData table and
 * a vector of strings. Readers take the root from a little-endian buffer and resolve each field by
 * its vtable slot. Slots run from 4 to 24, each one being 4 plus twice the field index, so
 * referrerList at index 10 sits at slot 24. Writers build every string, nested table and the
 * string vector first, then assemble this table with the create helper or the start, add and end
 * steps, and finish the buffer.
 */
package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.galsatia.fb.protocol.baseinfo.BaseInfo;
import org.galsatia.fb.protocol.baseinfo.DeviceInfo;

public final class ReportActiveRequest extends Table {
  public static ReportActiveRequest getRootAsReportActiveRequest(ByteBuffer _bb) { return getRootAsReportActiveRequest(_bb, new ReportActiveRequest()); }
  /**
   * Sets the buffer to little-endian and adds the stored root offset to the buffer's position to
   * find the table.
   */
  public static ReportActiveRequest getRootAsReportActiveRequest(ByteBuffer _bb, ReportActiveRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ReportActiveRequest __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public BaseInfo baseInfo() { return baseInfo(new BaseInfo()); }
  /**
   * baseInfo, deviceInfo and referrerApi all follow a stored offset to a nested table and return
   * null when that field is absent.
   */
  public BaseInfo baseInfo(BaseInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public DeviceInfo deviceInfo() { return deviceInfo(new DeviceInfo()); }
  public DeviceInfo deviceInfo(DeviceInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  /**
   * The string accessors return null for an absent field, and their AsByteBuffer variants give the
   * raw bytes of the same slot.
   */
  public String encryptionKey() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer encryptionKeyAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public String aesIv() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer aesIvAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public String hardwareId() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer hardwareIdAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public long clientTime() { int o = __offset(14); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String referrer() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer referrerAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public String reason() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer reasonAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  /**
   * An absent value and a zero read the same way: adding 0 matches the default, so nothing is
   * written and this falls back to 0.
   */
  public int upgradeVersion() { int o = __offset(20); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public ReferrerApiData referrerApi() { return referrerApi(new ReferrerApiData()); }
  public ReferrerApiData referrerApi(ReferrerApiData obj) { int o = __offset(22); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  /**
   * Each entry is a 4-byte offset to a string, so entry j is read at j*4 past the vector start;
   * the result is null only when the whole list is absent, and j is not bounds-checked.
   */
  public String referrerList(int j) { int o = __offset(24); return o != 0 ? __string(__vector(o) + j * 4) : null; }
  /**
   * Returns 0 both for a missing list and for an empty one.
   */
  public int referrerListLength() { int o = __offset(24); return o != 0 ? __vector_len(o) : 0; }

  public static int createReportActiveRequest(FlatBufferBuilder builder,
      int base_infoOffset,
      int device_infoOffset,
      int encryption_keyOffset,
      int aes_ivOffset,
      int hardware_idOffset,
      long client_time,
      int referrerOffset,
      int reasonOffset,
      int upgrade_version,
      int referrerApiOffset,
      int referrerListOffset) {
    // The 8-byte time is added first, then the 4-byte ints and offsets in reverse field order.
    // Every offset passed in must come from objects already finished, because the builder allows
    // only one open object at a time.
    builder.startObject(11);
    ReportActiveRequest.addClientTime(builder, client_time);
    ReportActiveRequest.addReferrerList(builder, referrerListOffset);
    ReportActiveRequest.addReferrerApi(builder, referrerApiOffset);
    ReportActiveRequest.addUpgradeVersion(builder, upgrade_version);
    ReportActiveRequest.addReason(builder, reasonOffset);
    ReportActiveRequest.addReferrer(builder, referrerOffset);
    ReportActiveRequest.addHardwareId(builder, hardware_idOffset);
    ReportActiveRequest.addAesIv(builder, aes_ivOffset);
    ReportActiveRequest.addEncryptionKey(builder, encryption_keyOffset);
    ReportActiveRequest.addDeviceInfo(builder, device_infoOffset);
    ReportActiveRequest.addBaseInfo(builder, base_infoOffset);
    return ReportActiveRequest.endReportActiveRequest(builder);
  }

  public static void startReportActiveRequest(FlatBufferBuilder builder) { builder.startObject(11); }
  public static void addBaseInfo(FlatBufferBuilder builder, int baseInfoOffset) { builder.addOffset(0, baseInfoOffset, 0); }
  public static void addDeviceInfo(FlatBufferBuilder builder, int deviceInfoOffset) { builder.addOffset(1, deviceInfoOffset, 0); }
  public static void addEncryptionKey(FlatBufferBuilder builder, int encryptionKeyOffset) { builder.addOffset(2, encryptionKeyOffset, 0); }
  public static void addAesIv(FlatBufferBuilder builder, int aesIvOffset) { builder.addOffset(3, aesIvOffset, 0); }
  public static void addHardwareId(FlatBufferBuilder builder, int hardwareIdOffset) { builder.addOffset(4, hardwareIdOffset, 0); }
  public static void addClientTime(FlatBufferBuilder builder, long clientTime) { builder.addLong(5, clientTime, 0L); }
  public static void addReferrer(FlatBufferBuilder builder, int referrerOffset) { builder.addOffset(6, referrerOffset, 0); }
  public static void addReason(FlatBufferBuilder builder, int reasonOffset) { builder.addOffset(7, reasonOffset, 0); }
  public static void addUpgradeVersion(FlatBufferBuilder builder, int upgradeVersion) { builder.addInt(8, upgradeVersion, 0); }
  public static void addReferrerApi(FlatBufferBuilder builder, int referrerApiOffset) { builder.addOffset(9, referrerApiOffset, 0); }
  public static void addReferrerList(FlatBufferBuilder builder, int referrerListOffset) { builder.addOffset(10, referrerListOffset, 0); }
  /**
   * Iterates backward because the builder fills its buffer from the end, so data[0] comes out as
   * the first string; each element is a 4-byte offset aligned to 4.
   */
  public static int createReferrerListVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * Must be followed by exactly numElems string offsets added in reverse order, then endVector,
   * all before startReportActiveRequest is called.
   */
  public static void startReferrerListVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endReportActiveRequest(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsReportActiveRequest expects, after endReportActiveRequest
   * has returned the table offset.
   */
  public static void finishReportActiveRequestBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
