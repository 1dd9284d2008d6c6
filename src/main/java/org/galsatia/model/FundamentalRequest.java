/*
 * Builds FlatBuffers request payloads around a shared base-info table: system, host, network and
 * encryption child tables made from getZeusBaseInfo and a key, plus a device table made from
 * display metrics and build fields. buildBodyContent creates a builder and calls
 * initAndBuildRequest, which connects an AdvertisingIdClientHelper and then runs the subclass's
 * buildRequest. It then copies the finished bytes out. Subclasses can call the protected
 * createBaseInfo and createDeviceInfo from buildRequest. The protocol version defaults to 4.
 */
package org.galsatia.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.List;

import okhttp3.Request;

import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.CipherUtil;
import org.galsatia.ZeusFieldFlags;
import org.galsatia.exception.ZeusRequestBuildFailException;
import org.galsatia.fb.protocol.baseinfo.BaseInfo;
import org.galsatia.fb.protocol.baseinfo.DeviceInfo;
import org.galsatia.fb.protocol.baseinfo.EncryptInfo;
import org.galsatia.fb.protocol.baseinfo.HostInfo;
import org.galsatia.fb.protocol.baseinfo.NetworkInfo;
import org.galsatia.fb.protocol.baseinfo.SystemInfo;
import org.galsatia.utils.ZeusUtils;

public abstract class FundamentalRequest extends XalRequest {
    /**
     * Type tag stored in EncryptInfo for an AES payload with an RSA-encrypted key; it is narrowed
     * to short when stored.
     */
    public static final short TYPE_ENCRYPT_AES = 1;

    public FundamentalRequest(Context context, String moduleName) {
        super(context, moduleName);
    }

    /**
     * Passes no key, so the encryption table uses the key from loadKeyInfo.
     */
    protected final int createBaseInfo(FlatBufferBuilder builder) {
        return createBaseInfo(builder, null);
    }

    /**
     * The order is fixed by FlatBuffers: all child tables and strings are built first, because
     * BaseInfo can only reference offsets that already exist. A null keyInfo falls back to the key
     * from loadKeyInfo(getContext()).
     */
    protected final int createBaseInfo(FlatBufferBuilder builder, @Nullable ZeusKeyInfo keyInfo) {
        ZeusBaseInfo baseInfo = getZeusBaseInfo();
        // Each helper returns 0 when its source data is missing, and that 0 is passed on as the
        // child offset.
        int systemInfoOffset = buildSystemInfo(builder, baseInfo);
        int hostInfoOffset = buildHostInfo(builder, baseInfo);
        int networkInfoOffset = buildNetworkInfo(builder, baseInfo);
        int encryptInfoOffset = buildEncryptInfo(builder, keyInfo);
        return BaseInfo.createBaseInfo(builder, systemInfoOffset, hostInfoOffset, networkInfoOffset, encryptInfoOffset);
    }

    private int buildSystemInfo(FlatBufferBuilder builder, ZeusBaseInfo baseInfo) {
        if (baseInfo == null) {
            return 0;
        }
        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;
        if (systemInfo == null) {
            return 0;
        }
        // All strings are created before createSystemInfo opens the table, because the builder
        // does not allow nesting.
        int androidIdOffset = ZeusUtils.createString(builder, systemInfo.androidId);
        int advertisingIdOffset = ZeusUtils.createString(builder, systemInfo.advertisingId);
        int localeOffset = ZeusUtils.createString(builder, systemInfo.locale);
        int ipOffset = ZeusUtils.createString(builder, systemInfo.ip);
        int osVersionOffset = ZeusUtils.createString(builder, systemInfo.osVersion);
        int gpVersionOffset = ZeusUtils.createString(builder, systemInfo.gpVersion);
        int gmsVersionOffset = ZeusUtils.createString(builder, systemInfo.gmsVersion);
        // Taken when the payload is built, not from baseInfo.
        long clientTime = System.currentTimeMillis();
        // Sim country is passed as offset 0, so with default builder settings readers get null.
        // The last-connect, last-response and transfer-rate fields are -1, which differs from
        // their default of 0, so they are stored.
        return SystemInfo.createSystemInfo(builder,
                androidIdOffset,
                advertisingIdOffset,
                systemInfo.isLimitAdTracking,
                systemInfo.charging,
                systemInfo.batteryLevel,
                0,
                localeOffset,
                ipOffset,
                clientTime,
                systemInfo.localZone,
                systemInfo.memoryFree,
                systemInfo.storageFree,
                systemInfo.sdkLevel,
                osVersionOffset,
                systemInfo.installNonMarketApps,
                systemInfo.isRoaming, -1L, -1L, -1, systemInfo.elapsedTime, gpVersionOffset, gmsVersionOffset);
    }

    private int buildHostInfo(FlatBufferBuilder builder, ZeusBaseInfo baseInfo) {
        if (baseInfo == null) {
            return 0;
        }
        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;
        if (hostInfo == null) {
            return 0;
        }
        // Stays 0 when the tag list is null, which leaves the tags out; an empty list still gives
        // an empty vector.
        int tagsOffset = 0;
        List<String> xalTags = hostInfo.tags;
        if (xalTags != null) {
            int xalTagsSize = xalTags.size();
            // Tag strings must exist before the vector that points to them, and the vector must
            // exist before the host table.
            int[] tagNameOffsets = new int[xalTagsSize];
            for (int i = 0; i < xalTagsSize; ++i) {
                tagNameOffsets[i] = ZeusUtils.createString(builder, xalTags.get(i));
            }
            tagsOffset = HostInfo.createTagsVector(builder, tagNameOffsets);
        }

        int clientIdOffset = ZeusUtils.createString(builder, hostInfo.clientId);
        int channelIdOffset = ZeusUtils.createString(builder, hostInfo.channelId);
        // The module name comes from this request, not from hostInfo.
        int moduleNameOffset = ZeusUtils.createString(builder, getModuleName());
        int packageNameOffset = ZeusUtils.createString(builder, hostInfo.packageName);
        int versionNameOffset = ZeusUtils.createString(builder, hostInfo.versionName);
        int srcOffset = ZeusUtils.createString(builder, hostInfo.signHash);
        int installerSourceOffset = ZeusUtils.createString(builder, hostInfo.installerSource);

        int tokenOffset = ZeusUtils.createString(builder, hostInfo.token);
        int appIdOffset = ZeusUtils.createString(builder, hostInfo.appID);
        int ocidOffset = ZeusUtils.createString(builder, hostInfo.ocid);

        return HostInfo.createHostInfo(builder,
                clientIdOffset,
                channelIdOffset,
                moduleNameOffset,
                packageNameOffset,
                hostInfo.versionCode,
                versionNameOffset,
                srcOffset,
                installerSourceOffset,
                hostInfo.installTime,
                hostInfo.updateTime,
                hostInfo.isSystem,
                tagsOffset,
                tokenOffset,
                appIdOffset,
                ocidOffset);
    }

    private int buildEncryptInfo(FlatBufferBuilder builder, ZeusKeyInfo key) {
        int encryptInfoOffset = 0;
        // With no key given and none loaded, no encryption table is built and 0 is returned.
        if (key == null) {
            key = loadKeyInfo(getContext());
            if (key == null) {
                return 0;
            }
        }

        // A new AES key is made on every call, so each payload gets its own key; only its
        // RSA-encrypted form goes into the table.
        byte[] xalKey = CipherUtil.AES.generateKey();
        CipherUtil.AES.CipherResult cipherResult = CipherUtil.AES.encrypt(xalKey, ZeusUtils.createEncryptContent(this));
        // If AES returns no result, the method returns 0 and the base info has no encryption
        // table.
        if (cipherResult != null) {
            byte[] encryptKey = CipherUtil.RSA.encryptByPublicKey(key.key, xalKey);
            // Base64 here has no padding and no line breaks, so a 16-byte value becomes 22
            // characters instead of 24.
            String keyText = Base64.encodeToString(encryptKey, Base64.NO_PADDING | Base64.NO_WRAP);
            String cipherText = Base64.encodeToString(cipherResult.cipherText, Base64.NO_PADDING | Base64.NO_WRAP);
            String cipherIV = Base64.encodeToString(cipherResult.iv, Base64.NO_PADDING | Base64.NO_WRAP);
            encryptInfoOffset = buildEncryptInfo(builder, TYPE_ENCRYPT_AES, keyText, cipherIV, key.version, cipherText);
        }
        return encryptInfoOffset;
    }

    private int buildEncryptInfo(
            FlatBufferBuilder builder,
            int type, String key, String iv, int version, String cipherText) {
        int keyOffset = ZeusUtils.createString(builder, key);
        int ivOffset = ZeusUtils.createString(builder, iv);
        int cipherTextOffset = ZeusUtils.createString(builder, cipherText);
        // type and version are narrowed to short, so a version above 32767 wraps; for example,
        // 40000 becomes -25536.
        return EncryptInfo.createEncryptInfo(builder, (short) type, keyOffset, ivOffset, (short) version, cipherTextOffset);
    }

    private int buildNetworkInfo(FlatBufferBuilder builder, ZeusBaseInfo baseInfo) {
        if (baseInfo == null) {
            return 0;
        }
        ZeusBaseInfo.NetworkInfo networkInfo = baseInfo.networkInfo;
        if (networkInfo == null) {
            return 0;
        }
        int networkInterfaceOffset = ZeusUtils.createString(builder, networkInfo.networkInterface);
        return NetworkInfo.createNetworkInfo(builder, networkInterfaceOffset, networkInfo.isVpn, networkInfo.isProxy, 0, networkInfo.networkType);
    }

    protected final int createDeviceInfo(FlatBufferBuilder builder) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Packed as height, width and density dpi, each narrowed to short.
        short[] resolutionItems = new short[3];
        resolutionItems[0] = (short) metrics.heightPixels;
        resolutionItems[1] = (short) metrics.widthPixels;
        resolutionItems[2] = (short) metrics.densityDpi;
        ZeusFieldFlags fieldFlags = getFieldFlag();
        // Flag bits gate optional fields: FIELD_IS_PAD allows the pad check, FIELD_MANUFACTURER
        // the manufacturer and FIELD_MODEL the model; when a flag is missing the field is written
        // as 0 (absent).
        boolean padAllowed = fieldFlags.supportField(ZeusFieldFlags.FIELD_IS_PAD);
        int manufacturerOffset = 0;
        if (fieldFlags.supportField(ZeusFieldFlags.FIELD_MANUFACTURER)) {
            manufacturerOffset = ZeusUtils.createString(builder, Build.MANUFACTURER);
        }
        int modelOffset = 0;
        if (fieldFlags.supportField(ZeusFieldFlags.FIELD_MODEL)) {
            modelOffset = ZeusUtils.createString(builder, Build.MODEL);
        }
        // The resolution vector is created while the arguments are evaluated, before
        // createDeviceInfo opens its table, so nothing is nested. isPad is called only when
        // padAllowed is true.
        return DeviceInfo.createDeviceInfo(
                builder,
                DeviceInfo.createResolutionVector(builder, resolutionItems),
                manufacturerOffset,
                modelOffset,
                -1,
                -1,
                padAllowed && isPad(), 0, 0);
    }

    /**
     * Null until setAppVersionName assigns it; the final getter returns it as is.
     */
    protected String appVersionName;

    @Override
    public final String getAppVersionName() {
        return appVersionName;
    }

    public final void setAppVersionName(String versionName) {
        appVersionName = versionName;
    }

    @Override
    public byte getProtocolVersion() {
        return 4;
    }

    private boolean initAndBuildRequest(FlatBufferBuilder builder) throws ZeusRequestBuildFailException {
        // connect() is called before buildRequest; nothing from the helper is read in this method.
        AdvertisingIdClientHelper clientLoader = new AdvertisingIdClientHelper(getContext());
        clientLoader.connect();
        return buildRequest(builder);
    }

    /**
     * Returning false makes buildBodyContent throw ZeusRequestBuildFailException.
     */
    protected abstract boolean buildRequest(FlatBufferBuilder builder) throws ZeusRequestBuildFailException;

    @Override
    public void configRequest(Request.Builder builder) {
        // After the parent's setup, the deprecated hook runs, so subclasses that override it can
        // still change the builder.
        super.configRequest(builder);
        buildRequest(builder);
    }

    @Deprecated
    public void buildRequest(Request.Builder builder) {
        // Do nothing here.
    }

    /**
     * Public with no setter, so callers assign it directly.
     */
    public String appLang;

    @Override
    public final String getAppLang() {
        return appLang;
    }

    @Override
    protected byte[] buildBodyContent() throws ZeusRequestBuildFailException {
        // Starts at size 0 and grows as data is added.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        boolean success = false;
        try {
            // Any exception from connecting or building is caught and leaves success false, so it
            // ends up as the same build-failure exception.
            success = initAndBuildRequest(builder);
        } catch (Exception e) {

        }

        if (!success) {
            throw new ZeusRequestBuildFailException("onBuildRequest return FALSE");
        }
        // FlatBufferBuilder fills its array from the end toward the front, so the payload runs
        // from position to the array's end, and offset() is its length. Example: a 1024-byte array
        // with offset() 300 has position 724, so bytes 724 to 1023 are copied.
        ByteBuffer byteBuffer = builder.dataBuffer();
        byte[] data = byteBuffer.array();
        int offset = byteBuffer.position();
        byte[] buildBody = new byte[builder.offset()];
        System.arraycopy(data, offset, buildBody, 0, buildBody.length);
        return buildBody;
    }
}
