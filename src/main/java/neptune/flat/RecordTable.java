/*
 * Writes a six-slot record table: slots 0 to 3 and slot 5 hold offsets to objects built earlier,
 * and slot 4 holds a long timestamp. createTable is the one-call form; the add methods can also be
 * called between a manual startObject(6) and endTable.
 */
package neptune.flat;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * A table with five offset fields and a long field
 */
@SuppressWarnings("unused")
public final class RecordTable extends Table {

    public static int createTable(
            FlatBufferBuilder builder,
            int baseInfoOffset,
            int deviceInfoOffset,
            int sizeOffset,
            int moduleRequestOffset,
            long timestamp,
            int referrerOffset
    ) {
        builder.startObject(6);
        // The 8-byte timestamp goes in first so it is aligned before the 4-byte offsets are packed
        // after it, which keeps padding small. The slot number, not the call order, decides which
        // field each value becomes.
        addTimestamp(builder, timestamp);
        addReferrer(builder, referrerOffset);
        addModuleRequest(builder, moduleRequestOffset);
        addSizeOffset(builder, sizeOffset);
        addDeviceInfo(builder, deviceInfoOffset);
        addBaseInfo(builder, baseInfoOffset);
        return endTable(builder);
    }

    public static void addBaseInfo(FlatBufferBuilder builder, int v) {
        builder.addOffset(0, v, 0);
    }

    public static void addDeviceInfo(FlatBufferBuilder builder, int v) {
        builder.addOffset(1, v, 0);
    }

    public static void addSizeOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(2, v, 0);
    }

    public static void addModuleRequest(FlatBufferBuilder builder, int v) {
        builder.addOffset(3, v, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long v) {
        builder.addLong(4, v, 0L);
    }

    public static void addReferrer(FlatBufferBuilder builder, int v) {
        builder.addOffset(5, v, 0);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
