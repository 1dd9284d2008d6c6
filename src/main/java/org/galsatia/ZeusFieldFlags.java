/*
 * Keeps a set of wanted request data fields as bits in a long, built by OR-ing the int FIELD_
 * constants. Instances come only from the static factories and are changed in place by chainable
 * add and remove calls that return this.
 */
package org.galsatia;

/**
 * 请求数据的配置
 */
public class ZeusFieldFlags {
    public static final int FIELD_IS_VPN = 1 << 2;
    public static final int FIELD_IS_PROXY = 1 << 3;
    public static final int FIELD_NETWORK_TYPE = 1 << 4;
    public static final int FIELD_IS_PAD = 1 << 5;
    public static final int FIELD_ELAPSED_REALTIME = 1 << 6;
    public static final int FIELD_GP_VERSION = 1 << 7;
    public static final int FIELD_GMS_VERSION = 1 << 8;
    public static final int FIELD_SIG_HASH = 1 << 9;
    public static final int FIELD_INSTALL_SOURCE = 1 << 10;
    public static final int FIELD_IS_SYSTEM = 1 << 11;
    /**
     * No constant uses bit 0; this one takes bit 1 even though it is listed after bit 11.
     */
    public static final int FIELD_ANDROID_ID = 1 << 1;
    public static final int FIELD_SDK_LEVEL = 1 << 12;
    public static final int FIELD_OS_VERSION = 1 << 13;
    public static final int FIELD_MANUFACTURER = 1 << 15;
    public static final int FIELD_MODEL = 1 << 16;
    public static final int FIELD_APP_ID = 1 << 14;
    public static final int FIELD_GAID = 1 << 17;
    public static final int FIELD_INSTALL_NON_MARKET_APPS = 1 << 18;

    private long flags = 0;

    /**
     * 默认的Flag
     */
    public static final ZeusFieldFlags DEFAULT = createDefaultFlags();

    private ZeusFieldFlags(long flag) {
        this.flags = flag;
    }

    /**
     * 创建包含所有flag的配置.
     */
    public static ZeusFieldFlags createAllIncludeFlags() {
        // Long.MAX_VALUE sets every bit except the sign bit, which covers every constant here,
        // since the highest is bit 18.
        return new ZeusFieldFlags(Long.MAX_VALUE);
    }

    /**
     * 创建一个不包含其他flag的配置.
     */
    public static ZeusFieldFlags getAllExcludeFlags() {
        return new ZeusFieldFlags(0L);
    }

    public static ZeusFieldFlags createDefaultFlags() {
        return getAllExcludeFlags();
    }

    public ZeusFieldFlags removeField(int flag) {
        // The int ~flag widens with sign extension, so only the named bits are cleared and the
        // upper half of the long is kept.
        flags &= ~flag;
        return this;
    }

    /**
     * Same effect as addField.
     */
    public ZeusFieldFlags addFeature(int field) {
        flags |= field;
        return this;
    }

    public ZeusFieldFlags addField(int field) {
        flags |= field;
        return this;
    }

    /**
     * True only when every bit of field is set, so a mask of several fields needs all of them; a
     * field of 0 always gives true.
     */
    public boolean supportField(int field) {
        return (flags & field) == field;
    }
}
