package org.welmero.fb.protocol.activate;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HardwareId extends Table {

    public static HardwareId getRootAsHardwareId(ByteBuffer _bb) {
        return getRootAsHardwareId(_bb, new HardwareId());
    }

    public static HardwareId getRootAsHardwareId(ByteBuffer _bb, HardwareId obj) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        return obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public HardwareId __init(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    // IMEIS
    public String imei(int j) {
        int o = __offset(4);
        return o != 0 ? __string(__vector(o) + j * 4) : null;
    }

    public int imeiLength() {
        int o = __offset(4);
        return o != 0 ? __vector_len(o) : 0;
    }

    public String cpuSerial() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer cpuSerialAsByteBuffer() {
        return __vector_as_bytebuffer(6, 1);
    }

    public String emmcId() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer emmcIdAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public MacAddress macAddr(int j) {
        return macAddr(new MacAddress(), j);
    }

    public MacAddress macAddr(MacAddress obj, int j) {
        int o = __offset(10);
        return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public int macAddrLength() {
        int o = __offset(10);
        return o != 0 ? __vector_len(o) : 0;
    }

    public String androidSerial() {
        int o = __offset(12);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer androidSerialAsByteBuffer() {
        return __vector_as_bytebuffer(12, 1);
    }

    public String cpuFrequence() {
        int o = __offset(14);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer cpuFrequenceAsByteBuffer() {
        return __vector_as_bytebuffer(14, 1);
    }

    public short cpuNum() {
        int o = __offset(16);
        return o != 0 ? bb.getShort(o + bb_pos) : 0;
    }

    public String cpuName() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer cpuNameAsByteBuffer() {
        return __vector_as_bytebuffer(18, 1);
    }

    public boolean supportNfc() {
        int o = __offset(20);
        return o != 0 ? 0 != bb.get(o + bb_pos) : false;
    }

    public boolean supportCamera() {
        int o = __offset(22);
        return o != 0 ? 0 != bb.get(o + bb_pos) : false;
    }

    public String puuid() {
        int o = __offset(24);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer puuidAsByteBuffer() {
        return __vector_as_bytebuffer(24, 1);
    }

    public String defaultImei() {
        int o = __offset(26);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public ByteBuffer defaultImeiAsByteBuffer() {
        return __vector_as_bytebuffer(26, 1);
    }

    public boolean isEmulator() {
        int o = __offset(28);
        return o != 0 ? 0 != bb.get(o + bb_pos) : false;
    }

    public static int createHardwareId(FlatBufferBuilder builder,
                                       int imeiOffset,
                                       int cpu_serialOffset,
                                       int emmc_idOffset,
                                       int mac_addrOffset,
                                       int android_serialOffset,
                                       int cpu_frequenceOffset,
                                       short cpu_num,
                                       int cpu_nameOffset,
                                       boolean support_nfc,
                                       boolean support_camera,
                                       int puuidOffset,
                                       int default_imeiOffset,
                                       boolean is_emulator) {
        builder.startObject(13);
        HardwareId.addDefaultImei(builder, default_imeiOffset);
        HardwareId.addPuuid(builder, puuidOffset);
        HardwareId.addCpuName(builder, cpu_nameOffset);
        HardwareId.addCpuFrequence(builder, cpu_frequenceOffset);
        HardwareId.addAndroidSerial(builder, android_serialOffset);
        HardwareId.addMacAddr(builder, mac_addrOffset);
        HardwareId.addEmmcId(builder, emmc_idOffset);
        HardwareId.addCpuSerial(builder, cpu_serialOffset);
        HardwareId.addImei(builder, imeiOffset);
        HardwareId.addCpuNum(builder, cpu_num);
        HardwareId.addIsEmulator(builder, is_emulator);
        HardwareId.addSupportCamera(builder, support_camera);
        HardwareId.addSupportNfc(builder, support_nfc);
        return HardwareId.endHardwareId(builder);
    }

    public static void startHardwareId(FlatBufferBuilder builder) {
        builder.startObject(13);
    }

    public static void addImei(FlatBufferBuilder builder, int imeiOffset) {
        builder.addOffset(0, imeiOffset, 0);
    }

    public static int createImeiVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
        return builder.endVector();
    }

    public static void startImeiVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    public static void addCpuSerial(FlatBufferBuilder builder, int cpuSerialOffset) {
        builder.addOffset(1, cpuSerialOffset, 0);
    }

    public static void addEmmcId(FlatBufferBuilder builder, int emmcIdOffset) {
        builder.addOffset(2, emmcIdOffset, 0);
    }

    public static void addMacAddr(FlatBufferBuilder builder, int macAddrOffset) {
        builder.addOffset(3, macAddrOffset, 0);
    }

    public static int createMacAddrVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
        return builder.endVector();
    }

    public static void startMacAddrVector(FlatBufferBuilder builder, int numElems) {
        builder.startVector(4, numElems, 4);
    }

    public static void addAndroidSerial(FlatBufferBuilder builder, int androidSerialOffset) {
        builder.addOffset(4, androidSerialOffset, 0);
    }

    public static void addCpuFrequence(FlatBufferBuilder builder, int cpuFrequenceOffset) {
        builder.addOffset(5, cpuFrequenceOffset, 0);
    }

    public static void addCpuNum(FlatBufferBuilder builder, short cpuNum) {
        builder.addShort(6, cpuNum, 0);
    }

    public static void addCpuName(FlatBufferBuilder builder, int cpuNameOffset) {
        builder.addOffset(7, cpuNameOffset, 0);
    }

    public static void addSupportNfc(FlatBufferBuilder builder, boolean supportNfc) {
        builder.addBoolean(8, supportNfc, false);
    }

    public static void addSupportCamera(FlatBufferBuilder builder, boolean supportCamera) {
        builder.addBoolean(9, supportCamera, false);
    }

    public static void addPuuid(FlatBufferBuilder builder, int puuidOffset) {
        builder.addOffset(10, puuidOffset, 0);
    }

    public static void addDefaultImei(FlatBufferBuilder builder, int defaultImeiOffset) {
        builder.addOffset(11, defaultImeiOffset, 0);
    }

    public static void addIsEmulator(FlatBufferBuilder builder, boolean isEmulator) {
        builder.addBoolean(12, isEmulator, false);
    }

    public static int endHardwareId(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
