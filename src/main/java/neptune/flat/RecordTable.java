package neptune.flat;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * A table with five offset fields and a long field
 */
@SuppressWarnings("unused")
public final class RecordTable extends Table {

    /**
     * Every offset must come from an object already finished on this builder; an offset of 0
     * leaves that field out.
     */
    public static int createTable(
            FlatBufferBuilder builder,
            int nameOffset,
            int typeOffset,
            int sizeOffset,
            int countOffset,
            long timestamp,
            int extraOffset
    ) {
        builder.startObject(6);
        // The 8-byte timestamp goes first, then the offsets in reverse slot order, so the long
        // needs the least padding.
        addTimestamp(builder, timestamp);
        addExtraOffset(builder, extraOffset);
        addCountOffset(builder, countOffset);
        addSizeOffset(builder, sizeOffset);
        addTypeOffset(builder, typeOffset);
        addNameOffset(builder, nameOffset);
        return endTable(builder);
    }

    public static void addNameOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(0, v, 0);
    }

    public static void addTypeOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(1, v, 0);
    }

    public static void addSizeOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(2, v, 0);
    }

    public static void addCountOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(3, v, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long v) {
        builder.addLong(4, v, 0L);
    }

    public static void addExtraOffset(FlatBufferBuilder builder, int v) {
        builder.addOffset(5, v, 0);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
