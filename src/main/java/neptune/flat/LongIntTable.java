/*
 * Writes a two-slot table with a name string offset in slot 0 and a long version in slot 1; the
 * name string must be created before createTable opens the object.
 */
package neptune.flat;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * A long with a int
 */
@SuppressWarnings("unused")
public final class LongIntTable extends Table {

    public static int createTable(
            FlatBufferBuilder builder,
            int nameOffset,
            long version
    ) {
        builder.startObject(2);
        addVersion(builder, version);
        addName(builder, nameOffset);
        return endTable(builder);
    }

    public static void addName(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(0, nameOffset, 0);
    }

    public static void addVersion(FlatBufferBuilder builder, long version) {
        // Unless the builder forces defaults, a version of 0L is left out, and a reader then sees
        // the slot as absent.
        builder.addLong(1, version, 0L);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
