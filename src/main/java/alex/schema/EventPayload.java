package alex.schema;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One event module: the events logged under one module name.
 */
public final class EventPayload extends Table {
  public static EventPayload getRootAsEventPayload(ByteBuffer _bb) { _bb.order(ByteOrder.LITTLE_ENDIAN); return new EventPayload().__init(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
  public EventPayload __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public EventRecord events(int j) { int o = __offset(4); return o != 0 ? new EventRecord().__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int eventsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createEventPayload(FlatBufferBuilder builder, int eventsOffset) {
    builder.startObject(1);
    EventPayload.addEvents(builder, eventsOffset);
    return builder.endObject();
  }

  public static void addEvents(FlatBufferBuilder builder, int eventsOffset) { builder.addOffset(0, eventsOffset, 0); }
  public static int createEventsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
}
