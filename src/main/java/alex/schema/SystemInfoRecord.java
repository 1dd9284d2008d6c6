package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Device state sent in ExtendedInfo; the fields of the base info SystemInfo without the ids and
 * versions that BasicInfo carries.
 */
public final class SystemInfoRecord extends Table {
  public static int createSystemInfoRecord(FlatBufferBuilder builder,
      int advertisingIdOffset,
      boolean isLimitAdTracking,
      byte charging,
      byte batteryLevel,
      int simCountryOffset,
      int localeOffset,
      int ipOffset,
      long clientTime,
      short localZone,
      int memoryFree,
      int storageFree,
      int osVersionOffset,
      boolean installNonMarketApps,
      boolean isRoaming,
      long lastConnectTime,
      long lastResponseTime,
      int lastTransferRate) {
    builder.startObject(17);
    SystemInfoRecord.addLastResponseTime(builder, lastResponseTime);
    SystemInfoRecord.addLastConnectTime(builder, lastConnectTime);
    SystemInfoRecord.addClientTime(builder, clientTime);
    SystemInfoRecord.addLastTransferRate(builder, lastTransferRate);
    SystemInfoRecord.addOsVersion(builder, osVersionOffset);
    SystemInfoRecord.addStorageFree(builder, storageFree);
    SystemInfoRecord.addMemoryFree(builder, memoryFree);
    SystemInfoRecord.addIp(builder, ipOffset);
    SystemInfoRecord.addLocale(builder, localeOffset);
    SystemInfoRecord.addSimCountry(builder, simCountryOffset);
    SystemInfoRecord.addAdvertisingId(builder, advertisingIdOffset);
    SystemInfoRecord.addLocalZone(builder, localZone);
    SystemInfoRecord.addIsRoaming(builder, isRoaming);
    SystemInfoRecord.addInstallNonMarketApps(builder, installNonMarketApps);
    SystemInfoRecord.addBatteryLevel(builder, batteryLevel);
    SystemInfoRecord.addCharging(builder, charging);
    SystemInfoRecord.addIsLimitAdTracking(builder, isLimitAdTracking);
    return builder.endObject();
  }

  public static void addAdvertisingId(FlatBufferBuilder builder, int advertisingIdOffset) { builder.addOffset(0, advertisingIdOffset, 0); }
  public static void addIsLimitAdTracking(FlatBufferBuilder builder, boolean isLimitAdTracking) { builder.addBoolean(1, isLimitAdTracking, false); }
  public static void addCharging(FlatBufferBuilder builder, byte charging) { builder.addByte(2, charging, 0); }
  public static void addBatteryLevel(FlatBufferBuilder builder, byte batteryLevel) { builder.addByte(3, batteryLevel, 0); }
  public static void addSimCountry(FlatBufferBuilder builder, int simCountryOffset) { builder.addOffset(4, simCountryOffset, 0); }
  public static void addLocale(FlatBufferBuilder builder, int localeOffset) { builder.addOffset(5, localeOffset, 0); }
  public static void addIp(FlatBufferBuilder builder, int ipOffset) { builder.addOffset(6, ipOffset, 0); }
  public static void addClientTime(FlatBufferBuilder builder, long clientTime) { builder.addLong(7, clientTime, 0L); }
  public static void addLocalZone(FlatBufferBuilder builder, short localZone) { builder.addShort(8, localZone, 0); }
  public static void addMemoryFree(FlatBufferBuilder builder, int memoryFree) { builder.addInt(9, memoryFree, 0); }
  public static void addStorageFree(FlatBufferBuilder builder, int storageFree) { builder.addInt(10, storageFree, 0); }
  public static void addOsVersion(FlatBufferBuilder builder, int osVersionOffset) { builder.addOffset(11, osVersionOffset, 0); }
  public static void addInstallNonMarketApps(FlatBufferBuilder builder, boolean installNonMarketApps) { builder.addBoolean(12, installNonMarketApps, false); }
  public static void addIsRoaming(FlatBufferBuilder builder, boolean isRoaming) { builder.addBoolean(13, isRoaming, false); }
  public static void addLastConnectTime(FlatBufferBuilder builder, long lastConnectTime) { builder.addLong(14, lastConnectTime, 0L); }
  public static void addLastResponseTime(FlatBufferBuilder builder, long lastResponseTime) { builder.addLong(15, lastResponseTime, 0L); }
  public static void addLastTransferRate(FlatBufferBuilder builder, int lastTransferRate) { builder.addInt(16, lastTransferRate, 0); }
}
