/*
 * Reads and writes one FlatBuffers table of 22 device and environment fields, such as identifiers,
 * battery, locale, address, time values, memory and storage figures. Readers wrap a buffer through
 * getRootAsSystemInfo or __init and then read each field on demand from its vtable slot, getting
 * null, false or zero when the slot is absent. Writers either call createSystemInfo once, or call
 * startSystemInfo, any addX methods and endSystemInfo in that order on the same builder. String
 * offsets are passed in, so those strings must already exist in the builder.
 */
package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 系统相关信息
 */
public final class SystemInfo extends Table {
  /**
   * Allocates a new accessor each time; the two-argument form lets one object be reused across
   * buffers.
   */
  public static SystemInfo getRootAsSystemInfo(ByteBuffer _bb) { return getRootAsSystemInfo(_bb, new SystemInfo()); }
  /**
   * Sets the caller's buffer to little-endian, then reads the root offset stored at the current
   * position and adds that position to find the table. Example: position 8 holding 12 puts the
   * table at 20.
   */
  public static SystemInfo getRootAsSystemInfo(ByteBuffer _bb, SystemInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * Repoints this accessor at another table without allocating; bb_pos is the table's absolute
   * index inside bb.
   */
  public SystemInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Each accessor asks __offset for the field's vtable entry, and 0 means the writer left the
   * field out, so the default is returned. Slot n sits at vtable offset 4 + 2n, so androidId (slot
   * 0) is at 4 and gmsVersion (slot 21) is at 46.
   */
  public String androidId() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the string's raw UTF-8 bytes without building a String, with an element size of 1; an
   * absent field gives null.
   */
  public ByteBuffer androidIdAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public String advertisingId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer advertisingIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  /**
   * Booleans are stored as one byte, and any nonzero byte reads as true.
   */
  public boolean isLimitAdTracking() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public byte charging() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public byte batteryLevel() { int o = __offset(12); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public String simCountry() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer simCountryAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public String locale() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer localeAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public String ip() { int o = __offset(18); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer ipAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  /**
   * Numbers are read in the buffer's current byte order, which getRootAsSystemInfo sets to
   * little-endian; a buffer passed straight to __init keeps whatever order it already had.
   */
  public long clientTime() { int o = __offset(20); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public short localZone() { int o = __offset(22); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public int memoryFree() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int storageFree() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int sdkLevel() { int o = __offset(28); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String osVersion() { int o = __offset(30); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer osVersionAsByteBuffer() { return __vector_as_bytebuffer(30, 1); }
  public boolean installNonMarketApps() { int o = __offset(32); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isRoaming() { int o = __offset(34); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public long lastConnectTime() { int o = __offset(36); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public long lastResponseTime() { int o = __offset(38); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public int lastTransferRate() { int o = __offset(40); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public long elapsedTime() { int o = __offset(42); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
  public String gpVersion() { int o = __offset(44); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer gpVersionAsByteBuffer() { return __vector_as_bytebuffer(44, 1); }
  public String gmsVersion() { int o = __offset(46); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer gmsVersionAsByteBuffer() { return __vector_as_bytebuffer(46, 1); }

  /**
   * The string arguments are builder offsets or 0. With default builder settings, any value equal
   * to a field's default, including offset 0, is not stored, so readers see that field as absent.
   */
  public static int createSystemInfo(FlatBufferBuilder builder,
      int android_idOffset,
      int advertising_idOffset,
      boolean is_limit_ad_tracking,
      byte charging,
      byte battery_level,
      int sim_countryOffset,
      int localeOffset,
      int ipOffset,
      long client_time,
      short local_zone,
      int memory_free,
      int storage_free,
      int sdk_level,
      int os_versionOffset,
      boolean install_non_market_apps,
      boolean isRoaming,
      long lastConnectTime,
      long lastResponseTime,
      int lastTransferRate,
      long elapsed_time,
      int gp_versionOffset,
      int gms_versionOffset) {
    // Reserves 22 vtable slots, one for each field index 0 to 21 used by the addX methods.
    builder.startObject(22);
    // Fields go in from 8-byte longs, through 4-byte ints and offsets, to the one short, and end
    // with the 1-byte values. This keeps alignment padding small and does not change what readers
    // see.
    SystemInfo.addElapsedTime(builder, elapsed_time);
    SystemInfo.addLastResponseTime(builder, lastResponseTime);
    SystemInfo.addLastConnectTime(builder, lastConnectTime);
    SystemInfo.addClientTime(builder, client_time);
    SystemInfo.addGmsVersion(builder, gms_versionOffset);
    SystemInfo.addGpVersion(builder, gp_versionOffset);
    SystemInfo.addLastTransferRate(builder, lastTransferRate);
    SystemInfo.addOsVersion(builder, os_versionOffset);
    SystemInfo.addSdkLevel(builder, sdk_level);
    SystemInfo.addStorageFree(builder, storage_free);
    SystemInfo.addMemoryFree(builder, memory_free);
    SystemInfo.addIp(builder, ipOffset);
    SystemInfo.addLocale(builder, localeOffset);
    SystemInfo.addSimCountry(builder, sim_countryOffset);
    SystemInfo.addAdvertisingId(builder, advertising_idOffset);
    SystemInfo.addAndroidId(builder, android_idOffset);
    SystemInfo.addLocalZone(builder, local_zone);
    SystemInfo.addIsRoaming(builder, isRoaming);
    SystemInfo.addInstallNonMarketApps(builder, install_non_market_apps);
    SystemInfo.addBatteryLevel(builder, battery_level);
    SystemInfo.addCharging(builder, charging);
    SystemInfo.addIsLimitAdTracking(builder, is_limit_ad_tracking);
    return SystemInfo.endSystemInfo(builder);
  }

  /**
   * FlatBufferBuilder rejects creating strings or vectors while an object is open, so create them
   * before this call.
   */
  public static void startSystemInfo(FlatBufferBuilder builder) { builder.startObject(22); }
  /**
   * The first argument is the field index and the last is its default; a value equal to that
   * default is skipped unless the builder forces defaults.
   */
  public static void addAndroidId(FlatBufferBuilder builder, int androidIdOffset) { builder.addOffset(0, androidIdOffset, 0); }
  public static void addAdvertisingId(FlatBufferBuilder builder, int advertisingIdOffset) { builder.addOffset(1, advertisingIdOffset, 0); }
  public static void addIsLimitAdTracking(FlatBufferBuilder builder, boolean isLimitAdTracking) { builder.addBoolean(2, isLimitAdTracking, false); }
  public static void addCharging(FlatBufferBuilder builder, byte charging) { builder.addByte(3, charging, 0); }
  public static void addBatteryLevel(FlatBufferBuilder builder, byte batteryLevel) { builder.addByte(4, batteryLevel, 0); }
  public static void addSimCountry(FlatBufferBuilder builder, int simCountryOffset) { builder.addOffset(5, simCountryOffset, 0); }
  public static void addLocale(FlatBufferBuilder builder, int localeOffset) { builder.addOffset(6, localeOffset, 0); }
  public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(7, ipOffset, 0); }
  public static void addClientTime(FlatBufferBuilder builder, long clientTime) { builder.addLong(8, clientTime, 0L); }
  public static void addLocalZone(FlatBufferBuilder builder, short localZone) { builder.addShort(9, localZone, 0); }
  public static void addMemoryFree(FlatBufferBuilder builder, int memoryFree) { builder.addInt(10, memoryFree, 0); }
  public static void addStorageFree(FlatBufferBuilder builder, int storageFree) { builder.addInt(11, storageFree, 0); }
  public static void addSdkLevel(FlatBufferBuilder builder, int sdkLevel) { builder.addInt(12, sdkLevel, 0); }
  public static void addOsVersion(FlatBufferBuilder builder, int osVersionOffset) { builder.addOffset(13, osVersionOffset, 0); }
  public static void addInstallNonMarketApps(FlatBufferBuilder builder, boolean installNonMarketApps) { builder.addBoolean(14, installNonMarketApps, false); }
  public static void addIsRoaming(FlatBufferBuilder builder, boolean isRoaming) { builder.addBoolean(15, isRoaming, false); }
  public static void addLastConnectTime(FlatBufferBuilder builder, long lastConnectTime) { builder.addLong(16, lastConnectTime, 0L); }
  public static void addLastResponseTime(FlatBufferBuilder builder, long lastResponseTime) { builder.addLong(17, lastResponseTime, 0L); }
  public static void addLastTransferRate(FlatBufferBuilder builder, int lastTransferRate) { builder.addInt(18, lastTransferRate, 0); }
  public static void addElapsedTime(FlatBufferBuilder builder, long elapsedTime) { builder.addLong(19, elapsedTime, 0L); }
  public static void addGpVersion(FlatBufferBuilder builder, int gpVersionOffset) { builder.addOffset(20, gpVersionOffset, 0); }
  public static void addGmsVersion(FlatBufferBuilder builder, int gmsVersionOffset) { builder.addOffset(21, gmsVersionOffset, 0); }
  /**
   * Writes the vtable for the fields added since startSystemInfo and returns the table offset for
   * a parent table or builder.finish; no field is checked as required.
   */
  public static int endSystemInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
