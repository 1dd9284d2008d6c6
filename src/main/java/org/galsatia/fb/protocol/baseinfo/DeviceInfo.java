package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设备相关信息; the resolution is height, width and dpi.
 */
public final class DeviceInfo extends Table {
  public static DeviceInfo getRootAsDeviceInfo(ByteBuffer _bb) { return getRootAsDeviceInfo(_bb, new DeviceInfo()); }
  public static DeviceInfo getRootAsDeviceInfo(ByteBuffer _bb, DeviceInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public DeviceInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public short resolution(int j) { int o = __offset(4); return o != 0 ? bb.getShort(__vector(o) + j * 2) : 0; }
  public String manufacturer() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public String model() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public boolean isPad() { int o = __offset(14); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createDeviceInfo(FlatBufferBuilder builder,
      int resolutionOffset,
      int manufacturerOffset,
      int modelOffset,
      int cpu_count,
      int memory_total,
      boolean is_pad,
      int storage_total,
      int sim_count) {
    builder.startObject(8);
    DeviceInfo.addSimCount(builder, sim_count);
    DeviceInfo.addStorageTotal(builder, storage_total);
    DeviceInfo.addMemoryTotal(builder, memory_total);
    DeviceInfo.addCpuCount(builder, cpu_count);
    DeviceInfo.addModel(builder, modelOffset);
    DeviceInfo.addManufacturer(builder, manufacturerOffset);
    DeviceInfo.addResolution(builder, resolutionOffset);
    DeviceInfo.addIsPad(builder, is_pad);
    return DeviceInfo.endDeviceInfo(builder);
  }

  public static void addResolution(FlatBufferBuilder builder, int resolutionOffset) { builder.addOffset(0, resolutionOffset, 0); }
  public static int createResolutionVector(FlatBufferBuilder builder, short[] data) { builder.startVector(2, data.length, 2); for (int i = data.length - 1; i >= 0; i--) builder.addShort(data[i]); return builder.endVector(); }
  public static void addManufacturer(FlatBufferBuilder builder, int manufacturerOffset) { builder.addOffset(1, manufacturerOffset, 0); }
  public static void addModel(FlatBufferBuilder builder, int modelOffset) { builder.addOffset(2, modelOffset, 0); }
  public static void addCpuCount(FlatBufferBuilder builder, int cpuCount) { builder.addInt(3, cpuCount, 0); }
  public static void addMemoryTotal(FlatBufferBuilder builder, int memoryTotal) { builder.addInt(4, memoryTotal, 0); }
  public static void addIsPad(FlatBufferBuilder builder, boolean isPad) { builder.addBoolean(5, isPad, false); }
  public static void addStorageTotal(FlatBufferBuilder builder, int storageTotal) { builder.addInt(6, storageTotal, 0); }
  public static void addSimCount(FlatBufferBuilder builder, int simCount) { builder.addInt(7, simCount, 0); }
  public static int endDeviceInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
