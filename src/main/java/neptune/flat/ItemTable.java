/*
 * Reads one table at bb_pos inside a shared ByteBuffer: a name string, a long version, an int
 * interval and a vector of TripleStringTable entries. Each getter returns null or 0 when its slot
 * is absent, and init must be called before any getter.
 */
package neptune.flat;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * A module
 */
@SuppressWarnings("unused")
public final class ItemTable extends Table {

    public ItemTable init(int _i, ByteBuffer bb) {
        bb_pos = _i;
        this.bb = bb;
        return this;
    }

    public String getName() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    /**
     * An absent version reads as 0L.
     */
    public long getVersion() {
        int offset = __offset(6);
        return offset != 0 ? bb.getLong(offset + bb_pos) : 0L;
    }

    public int getInterval() {
        int offset = __offset(8);
        return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
    }

    public TripleStringTable getEntry(int j) {
        return getEntry(new TripleStringTable(), j);
    }

    public TripleStringTable getEntry(TripleStringTable obj, int j) {
        int offset = __offset(10);
        // __vector gives the start of the entry data, entry j sits j*4 bytes in, and __indirect
        // follows the offset stored there to the table; passing obj reuses one instance instead of
        // allocating one per call.
        return offset != 0 ? obj.init(__indirect(__vector(offset) + j * 4), bb) : null;
    }

    public int getEntryCount() {
        int offset = __offset(10);
        return offset != 0 ? __vector_len(offset) : 0;
    }
}
