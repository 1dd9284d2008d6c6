/*
 * Reads a FlatBuffers table whose slot 0 is a vector of strings; getRoot locates the table and
 * getName picks one element.
 */
package neptune.config;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * String list
 */
public final class NameList extends Table {

    public static NameList getRoot(ByteBuffer _bb) {return getRoot(_bb, new NameList());}

    public static NameList getRoot(ByteBuffer _bb, NameList obj) {
        _bb.order(
                ByteOrder.LITTLE_ENDIAN);
        return (obj
                .init(_bb
                        .getInt(_bb.position()) + _bb
                        .position(), _bb));
    }

    public NameList init(int _i,
                         ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public String getName(int j) {
        int o = __offset(4);
        // Element j sits j × 4 bytes past the vector start, and __string follows that offset; j is
        // not checked against the vector length.
        return o != 0 ? __string(__vector(o) + j * 4) : null;
    }
}
