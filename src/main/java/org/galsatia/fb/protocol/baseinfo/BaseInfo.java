package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The base info every request carries: system, host app, network and encryption parts.
 */
public final class BaseInfo extends Table {
  public static BaseInfo getRootAsBaseInfo(ByteBuffer _bb) { return getRootAsBaseInfo(_bb, new BaseInfo()); }
  public static BaseInfo getRootAsBaseInfo(ByteBuffer _bb, BaseInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public BaseInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public SystemInfo systemInfo() { return systemInfo(new SystemInfo()); }
  public SystemInfo systemInfo(SystemInfo obj) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public HostInfo hostInfo() { return hostInfo(new HostInfo()); }
  public HostInfo hostInfo(HostInfo obj) { int o = __offset(6); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public NetworkInfo networkInfo() { return networkInfo(new NetworkInfo()); }
  public NetworkInfo networkInfo(NetworkInfo obj) { int o = __offset(8); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }
  public EncryptInfo encryptInfo() { return encryptInfo(new EncryptInfo()); }
  public EncryptInfo encryptInfo(EncryptInfo obj) { int o = __offset(10); return o != 0 ? obj.__init(__indirect(o + bb_pos), bb) : null; }

  public static int createBaseInfo(FlatBufferBuilder builder,
      int system_infoOffset,
      int host_infoOffset,
      int network_infoOffset,
      int encrypt_infoOffset) {
    builder.startObject(4);
    BaseInfo.addEncryptInfo(builder, encrypt_infoOffset);
    BaseInfo.addNetworkInfo(builder, network_infoOffset);
    BaseInfo.addHostInfo(builder, host_infoOffset);
    BaseInfo.addSystemInfo(builder, system_infoOffset);
    return BaseInfo.endBaseInfo(builder);
  }

  public static void addSystemInfo(FlatBufferBuilder builder, int systemInfoOffset) { builder.addOffset(0, systemInfoOffset, 0); }
  public static void addHostInfo(FlatBufferBuilder builder, int hostInfoOffset) { builder.addOffset(1, hostInfoOffset, 0); }
  public static void addNetworkInfo(FlatBufferBuilder builder, int networkInfoOffset) { builder.addOffset(2, networkInfoOffset, 0); }
  public static void addEncryptInfo(FlatBufferBuilder builder, int encryptInfoOffset) { builder.addOffset(3, encryptInfoOffset, 0); }
  public static int endBaseInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
