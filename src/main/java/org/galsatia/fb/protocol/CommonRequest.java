/*
 * FlatBuffers table accessor for a request that holds a nested BaseInfo table and a data string.
 * Readers call getRootAsCommonRequest on a finished buffer and read each field lazily through the
 * vtable. Writers create the BaseInfo and string offsets first, then either call
 * createCommonRequest or put addBaseInfo and addData between start and end, and finish the buffer
 * with the resulting offset.
 */
package org.galsatia.fb.protocol;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.galsatia.fb.protocol.baseinfo.BaseInfo;

@SuppressWarnings("unused")
public final class CommonRequest extends Table {

	public static CommonRequest getRootAsCommonRequest(ByteBuffer _bb) {
		return getRootAsCommonRequest(_bb, new CommonRequest());
	}

	public static CommonRequest getRootAsCommonRequest(ByteBuffer _bb, CommonRequest obj) {
		_bb.order(ByteOrder.LITTLE_ENDIAN);
		// The four bytes at the buffer's position hold the root table's offset, measured from that
		// position.
		return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
	}

	public CommonRequest __init(int _i, ByteBuffer _bb) {
		bb_pos = _i;
		bb = _bb;
		return this;
	}

	public BaseInfo baseInfo() {
		return baseInfo(new BaseInfo());
	}

	public BaseInfo baseInfo(BaseInfo obj) {
		// vtable entry 4 is field slot 0; an entry of 0 means the field is absent, so null is
		// returned.
		int o = __offset(4);
		return (o != 0) ? obj.__init(__indirect(o + bb_pos), bb) : null;
	}

	public String data() {
		int o = __offset(6);
		return (o != 0) ? __string(o + bb_pos) : null;
	}

	public ByteBuffer dataAsByteBuffer() {
		return __vector_as_bytebuffer(6, 1);
	}

	public static int createCommonRequest(FlatBufferBuilder builder, int base_infoOffset, int dataOffset) {
		builder.startObject(2);
		// Adding data before baseInfo is harmless, because each field is found through the vtable
		// rather than by the order it was added.
		addData(builder, dataOffset);
		addBaseInfo(builder, base_infoOffset);
		return endCommonRequest(builder);
	}

	public static void startCommonRequest(FlatBufferBuilder builder) {
		builder.startObject(2);
	}

	public static void addBaseInfo(FlatBufferBuilder builder, int baseInfoOffset) {
		// With a default of 0, passing an offset of 0 leaves the field out of the table.
		builder.addOffset(0, baseInfoOffset, 0);
	}

	public static void addData(FlatBufferBuilder builder, int dataOffset) {
		builder.addOffset(1, dataOffset, 0);
	}

	public static int endCommonRequest(FlatBufferBuilder builder) {
		int o = builder.endObject();
		return o;
	}

	public static void finishCommonRequestBuffer(FlatBufferBuilder builder, int offset) {
		builder.finish(offset);
	}
}
