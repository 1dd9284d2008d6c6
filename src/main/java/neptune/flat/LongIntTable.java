package neptune.flat;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * A long with a int
 */
@SuppressWarnings("unused")
public final class LongIntTable extends Table {

    /**
     * Fields equal to their default 0 are not written, so a reader sees them as absent and gets 0.
     */
    public static int createTable(
            FlatBufferBuilder builder,
            int iv,
            long lv
    ) {
        builder.startObject(2);
        // The 8-byte field is added before the 4-byte one to keep alignment padding low.
        addLongValue(builder, lv);
        addIntValue(builder, iv);
        return endTable(builder);
    }

    public static void addIntValue(FlatBufferBuilder builder, int v) {
        builder.addOffset(0, v, 0);
    }

    public static void addLongValue(FlatBufferBuilder builder, long v) {
        builder.addLong(1, v, 0L);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
