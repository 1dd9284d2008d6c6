package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Third block of an upload body, sent only when extended basic info is on: system, host and
 * network records plus the AES-encrypted identity content as Base64.
 */
public final class ExtendedInfo extends Table {
  public static int createExtendedInfo(FlatBufferBuilder builder, int systemOffset, int hostOffset, int networkOffset, int encryptedOffset) {
    builder.startObject(4);
    ExtendedInfo.addEncrypted(builder, encryptedOffset);
    ExtendedInfo.addNetwork(builder, networkOffset);
    ExtendedInfo.addHost(builder, hostOffset);
    ExtendedInfo.addSystem(builder, systemOffset);
    return builder.endObject();
  }

  public static void addSystem(FlatBufferBuilder builder, int systemOffset) { builder.addOffset(0, systemOffset, 0); }
  public static void addHost(FlatBufferBuilder builder, int hostOffset) { builder.addOffset(1, hostOffset, 0); }
  public static void addNetwork(FlatBufferBuilder builder, int networkOffset) { builder.addOffset(2, networkOffset, 0); }
  public static void addEncrypted(FlatBufferBuilder builder, int encryptedOffset) { builder.addOffset(3, encryptedOffset, 0); }
}
