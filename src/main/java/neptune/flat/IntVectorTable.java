/*
 * Builds a two-slot table (token offset in slot 0, modules offset in slot 1) and a vector of
 * 4-byte offsets; the vector must be finished before createTable opens the object, because the
 * builder cannot start a vector inside an open table.
 */
package neptune.flat;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * A table with two offset fields
 */
@SuppressWarnings("unused")
public final class IntVectorTable extends Table {

    public static int createTable(
            FlatBufferBuilder builder,
            int tokenOffset,
            int modulesOffset
    ) {
        builder.startObject(2);
        addModules(builder, modulesOffset);
        addToken(builder, tokenOffset);
        return endTable(builder);
    }

    public static void addToken(FlatBufferBuilder builder, int tokenOffset) {
        builder.addOffset(0, tokenOffset, 0);
    }

    public static void addModules(FlatBufferBuilder builder, int modulesOffset) {
        builder.addOffset(1, modulesOffset, 0);
    }

    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // The vector is filled from last to first because the builder writes its buffer back to
        // front, so data[0] ends up first. addOffset stores each entry relative to its own
        // position, so each element must be an offset this builder has already returned.
        for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
        return builder.endVector();
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
