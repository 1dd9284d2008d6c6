package org.galsatia.fb.protocol.baseinfo;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 网络相关信息
 */
public final class NetworkInfo extends Table {
  public static NetworkInfo getRootAsNetworkInfo(ByteBuffer _bb) { return getRootAsNetworkInfo(_bb, new NetworkInfo()); }
  public static NetworkInfo getRootAsNetworkInfo(ByteBuffer _bb, NetworkInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public NetworkInfo __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String networkInterface() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public boolean isVpn() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public boolean isProxy() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
  public int networkType() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createNetworkInfo(FlatBufferBuilder builder,
      int network_interfaceOffset,
      boolean is_vpn,
      boolean is_proxy,
      int network_subtype,
      int network_type) {
    builder.startObject(5);
    NetworkInfo.addNetworkType(builder, network_type);
    NetworkInfo.addNetworkSubtype(builder, network_subtype);
    NetworkInfo.addNetworkInterface(builder, network_interfaceOffset);
    NetworkInfo.addIsProxy(builder, is_proxy);
    NetworkInfo.addIsVpn(builder, is_vpn);
    return NetworkInfo.endNetworkInfo(builder);
  }

  public static void addNetworkInterface(FlatBufferBuilder builder, int networkInterfaceOffset) { builder.addOffset(0, networkInterfaceOffset, 0); }
  public static void addIsVpn(FlatBufferBuilder builder, boolean isVpn) { builder.addBoolean(1, isVpn, false); }
  public static void addIsProxy(FlatBufferBuilder builder, boolean isProxy) { builder.addBoolean(2, isProxy, false); }
  public static void addNetworkSubtype(FlatBufferBuilder builder, int networkSubtype) { builder.addInt(3, networkSubtype, 0); }
  public static void addNetworkType(FlatBufferBuilder builder, int networkType) { builder.addInt(4, networkType, 0); }
  public static int endNetworkInfo(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
