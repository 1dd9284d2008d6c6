package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The "ALEX_STATES" module: one key and text value per state.
 */
public final class StatesPayload extends Table {
  public static StatesPayload getRootAsStatesPayload(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return new StatesPayload().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public StatesPayload __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public StateEntry states(int j) { int o = __offset(4); return o != 0 ? new StateEntry().__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int statesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createStatesPayload(FlatBufferBuilder builder, int statesOffset) {
    builder.startObject(1);
    StatesPayload.addStates(builder, statesOffset);
    return builder.endObject();
  }

  public static void addStates(FlatBufferBuilder builder, int statesOffset) { builder.addOffset(0, statesOffset, 0); }
  public static int createStatesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
}
