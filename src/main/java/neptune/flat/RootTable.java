/*
 * Reads a finished buffer: getRootAs locates the root table and the getters read its slots, each
 * returning null or 0 when the slot is absent. The union in getData is typed by getDataType, so
 * callers read the type first and pass an object of the matching table class.
 */
package neptune.flat;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Root container
 */
@SuppressWarnings("unused")
public final class RootTable extends Table {

    public static RootTable getRootAs(ByteBuffer _bb) {
        return getRootAs(_bb, new RootTable());
    }

    public static RootTable getRootAs(ByteBuffer _bb, RootTable obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The buffer is switched to little-endian order, which also changes the caller's
        // ByteBuffer. The first int at position is the root offset relative to that position, so a
        // buffer at position 0 that holds 16 there puts the table at 16.
        return obj.init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public RootTable init(int _i, ByteBuffer bb) {
        bb_pos = _i;
        this.bb = bb;
        return this;
    }

    public String getLogId() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public int getErrorCode() {
        int offset = __offset(6);
        // An absent error code reads as 0, the same as a stored 0.
        return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
    }

    public String getErrorMsg() {
        int offset = __offset(8);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public byte getDataType() {
        int offset = __offset(10);
        return offset != 0 ? bb.get(offset + bb_pos) : 0;
    }

    public Table getData(Table obj) {
        int offset = __offset(12);
        return offset != 0 ? __union(obj, offset) : null;
    }
}
