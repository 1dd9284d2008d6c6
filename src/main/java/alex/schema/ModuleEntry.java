package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Names one module and locates its bytes after the length-prefixed blocks of the body.
 */
public final class ModuleEntry extends Table {
  public ModuleEntry __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public int offset() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int length() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean encrypted() { int o = __offset(10); return o != 0 ? 0 != bb.get(o + bb_pos) : false; }

  public static int createModuleEntry(FlatBufferBuilder builder, int nameOffset, int offset, int length, boolean encrypted) {
    builder.startObject(4);
    ModuleEntry.addLength(builder, length);
    ModuleEntry.addOffset(builder, offset);
    ModuleEntry.addName(builder, nameOffset);
    ModuleEntry.addEncrypted(builder, encrypted);
    return builder.endObject();
  }

  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addOffset(FlatBufferBuilder builder, int offset) { builder.addInt(1, offset, 0); }
  public static void addLength(FlatBufferBuilder builder, int length) { builder.addInt(2, length, 0); }
  public static void addEncrypted(FlatBufferBuilder builder, boolean encrypted) { builder.addBoolean(3, encrypted, false); }
}
