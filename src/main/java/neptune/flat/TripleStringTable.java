/*
 * Reads a table of three strings, key, value and label, from slots 0 to 2; each getter returns
 * null when its slot is absent, and init must be called before any getter.
 */
package neptune.flat;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * k/v 记录
 */
@SuppressWarnings("unused")
public final class TripleStringTable extends Table {

    public TripleStringTable init(int _i, ByteBuffer bb) {
        bb_pos = _i;
        this.bb = bb;
        return this;
    }

    public String getKey() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public String getValue() {
        int offset = __offset(6);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public String getLabel() {
        int offset = __offset(8);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }
}
