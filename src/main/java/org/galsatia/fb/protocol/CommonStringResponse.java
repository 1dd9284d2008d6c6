/*
 * FlatBuffers table accessor for a response carrying a log id, an integer error code, an error
 * message and a data string in field slots 0 to 3. Reading starts at
 * getRootAsCommonStringResponse, and each getter looks its field up in the vtable, returning null
 * for a missing string and 0 for a missing code. Building follows the FlatBuffers sequence: create
 * the string offsets, start an object with four slots, add the fields, end it, then finish the
 * buffer with the returned offset.
 */
package org.galsatia.fb.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class CommonStringResponse extends Table {

    public static CommonStringResponse getRootAsCommonStringResponse(ByteBuffer _bb) {
        return getRootAsCommonStringResponse(_bb, new CommonStringResponse());
    }

    public static CommonStringResponse getRootAsCommonStringResponse(ByteBuffer _bb, CommonStringResponse obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public CommonStringResponse __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public String logId() {
        // vtable entries are 4 + 2 × slot, so slots 0 to 3 sit at 4, 6, 8 and 10.
        int o = __offset(4);
        return (o != 0) ? __string(o + bb_pos) : null;
    }

    public ByteBuffer logIdAsByteBuffer() {
        // Returns the string's raw bytes without decoding them, or null when the field is absent.
        return __vector_as_bytebuffer(4, 1);
    }

    public int errorCode() {
        int o = __offset(6);
        // An absent code and a code of 0 read the same, since addErrorCode skips a value equal to
        // its default of 0 unless the builder forces defaults.
        return (o != 0) ? bb.getInt(o + bb_pos) : 0;
    }

    public String errorMsg() {
        int o = __offset(8);
        return (o != 0) ? __string(o + bb_pos) : null;
    }

    public ByteBuffer errorMsgAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public String data() {
        int o = __offset(10);
        return (o != 0) ? __string(o + bb_pos) : null;
    }

    public ByteBuffer dataAsByteBuffer() {
        return __vector_as_bytebuffer(10, 1);
    }

    public static int createCommonStringResponse(FlatBufferBuilder builder, int log_idOffset, int error_code, int error_msgOffset, int dataOffset) {
        builder.startObject(4);
        // Fields are added in reverse slot order; the order does not affect reading, because each
        // field is located through the vtable.
        addData(builder, dataOffset);
        addErrorMsg(builder, error_msgOffset);
        addErrorCode(builder, error_code);
        addLogId(builder, log_idOffset);
        return endCommonStringResponse(builder);
    }

    public static void startCommonStringResponse(FlatBufferBuilder builder) {
        builder.startObject(4);
    }

    public static void addLogId(FlatBufferBuilder builder, int logIdOffset) {
        builder.addOffset(0, logIdOffset, 0);
    }

    public static void addErrorCode(FlatBufferBuilder builder, int errorCode) {
        builder.addInt(1, errorCode, 0);
    }

    public static void addErrorMsg(FlatBufferBuilder builder, int errorMsgOffset) {
        builder.addOffset(2, errorMsgOffset, 0);
    }

    public static void addData(FlatBufferBuilder builder, int dataOffset) {
        builder.addOffset(3, dataOffset, 0);
    }

    public static int endCommonStringResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }

    public static void finishCommonStringResponseBuffer(FlatBufferBuilder builder, int offset) {
        // Writes the root offset that getRootAsCommonStringResponse later reads, so offset must
        // come from endCommonStringResponse on the same builder.
        builder.finish(offset);
    }
}
