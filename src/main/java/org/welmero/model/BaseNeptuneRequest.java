/*
 * Builds the shared parts of Neptune requests on top of FundamentalRequest. It reads the token,
 * tags, channel and client id from RegistrationUtil, and reads the old client id, pad flag and
 * fake IP from the PlanetNeptune config. It loads a FlatBuffer app profile and backup name list
 * from files stored through PropReader, and uses that profile to choose the encryption public key.
 * It also supplies FlatBuffer helpers for subclasses, such as the install-referrer trace and a
 * generated temporary token. Subclasses call afterBuildRequest once the payload is finished, so
 * that getRequestTime gives the request time in seconds.
 */
package org.welmero.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

import neptune.events.TraceBuilder;

import org.bridevo.propreader.PropReader;
import org.bridevo.sharedpref.RegistrationUtil;
import org.tellatix.Lausanne;
import org.welmero.extention.PlanetNeptune;
import org.welmero.extention.ReferrerTracker;
import org.welmero.receiver.InstallReferrerTracker;
import org.galsatia.ZeusFieldFlags;
import org.galsatia.model.FundamentalRequest;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.utils.ZeusUtils;

import neptune.appinfo.AppInfo;
import neptune.config.NameList;

public abstract class BaseNeptuneRequest extends FundamentalRequest {

    /**
     * Request time in whole seconds; it stays 0 until afterBuildRequest has run for this instance.
     */
    protected long requestTime;

    public BaseNeptuneRequest(Context context, String moduleName) {
        super(context, moduleName);
    }

    /**
     * 获取本次网络请求时间戳（构建请求后有效，单位秒）
     *
     * @return 时间戳
     */
    public long getRequestTime() {
        return requestTime;
    }


    protected void afterBuildRequest(FlatBufferBuilder builder, String body) {
        // Integer division truncates to whole seconds, so 1234999 ms becomes 1234 s; subclasses
        // call this after builder.finish so the stamp marks the completed payload.
        requestTime = System.currentTimeMillis() / 1000;
    }

    /**
     * 创建渠道追踪信息的序列号
     *
     * @param context 环境
     * @param builder 构造器
     * @return 序列化ID
     */
    protected final int createReferrerInfoBuildId(Context context, FlatBufferBuilder builder) {
        // With no referrer details, the trace carries zero timestamps and a null referrer string.
        long clickTimestamp = 0;
        long installTimestamp = 0;
        String installReferrer = null;
        // 渠道追踪数据
        ReferrerDetails referrerDetails = InstallReferrerTracker.getReferrerDetails();
        if (referrerDetails != null) {
            installReferrer = referrerDetails.getInstallReferrer();
            clickTimestamp = referrerDetails.getReferrerClickTimestampSeconds();
            installTimestamp = referrerDetails.getInstallBeginTimestampSeconds();
        }
        int referrerListBuildId = 0;
        // Every referrer string is created in the builder before the vector, because FlatBuffers
        // cannot create strings while a vector or table is being built; an empty array still
        // yields an empty vector.
        String[] referrerList = ReferrerTracker.getReferrerList(context);
        if (referrerList != null) {
            int[] referrerBuildIds = new int[referrerList.length];
            for (int i = 0, size = referrerBuildIds.length; i < size; i++) {
                referrerBuildIds[i] = builder.createString(referrerList[i]);
            }
            // With no referrer list, referrerListBuildId stays 0 and the referrer list vector is
            // omitted from the trace.
            referrerListBuildId = TraceBuilder.createReferrerListVector(builder, referrerBuildIds);
        }
        // The referrer string is created last among the children, because createTrace needs every
        // child offset before it opens the trace table.
        int installReferrerBuildId = ZeusUtils.createString(builder, installReferrer);
        return TraceBuilder.createTrace(builder, installReferrerBuildId, clickTimestamp, installTimestamp, referrerListBuildId);
    }


    @Override
    public List<String> getTags(Context context) {
        return RegistrationUtil.getTags(context);
    }

    @Override
    public String getToken(Context context) {
        // A null or empty registered token falls back to getTempToken; in this base class that
        // returns null unless a subclass overrides it.
        String token = RegistrationUtil.getToken(context);
        if (TextUtils.isEmpty(token)) {
            return getTempToken();
        }
        return token;
    }

    /**
     * 获取临时 token
     *
     * @return token
     */
    protected String getTempToken() {
        return null;
    }

    /**
     * 生成token方法
     *
     * @return token
     */
    protected String generateTempToken() {
        // The token is the decimal digits of the millisecond clock, each XORed with a byte in
        // 0..127 drawn from a Random seeded with that same clock value, so one call always gives
        // the same mask for a given millisecond.
        long seed = System.currentTimeMillis();
        byte[] token = String.valueOf(seed).getBytes();
        Random random = new Random(seed);
        byte xor = (byte) random.nextInt(0x80);
        for (int i = 0; i < token.length; ++i) {
            token[i] ^= xor;
        }
        // The mask byte is appended after the masked digits, so 13 digits become 14 bytes, which
        // encode to 19 Base64 characters without padding.
        byte[] copy = new byte[token.length + 1];
        System.arraycopy(token, 0, copy, 0, token.length);
        copy[copy.length - 1] = xor;
        String source = Base64.encodeToString(copy, Base64.NO_PADDING | Base64.NO_WRAP);
        int lowerSize = 0;
        for (int i = 0, size = source.length(); i < size; ++i) {
            char c = source.charAt(i);
            if (c > 0x60 && c < 0x7B) { // Compare with 'a' && with 'z'
                ++lowerSize;
            }
        }
        // The suffix is the count of lowercase letters, capped at 15, so it is always one hex
        // digit: 10 lowercase letters give "a", and 20 give "f".
        return String.format("%s%x", source, lowerSize > 0xF ? 0xF : lowerSize);
    }

    @Override
    public byte[] getSignatureHash() {
        return Lausanne.getInstance().getSignatureHash();
    }

    @Override
    public String getChannelId(Context context) {
        return RegistrationUtil.getChannelId(context);
    }

    @Override
    public String getClientId(Context context) {
        return RegistrationUtil.getClientId(context);
    }

    @Override
    public String getOldClientId() {
        return PlanetNeptune.getInstance().getNeptuneConfig().getOldClientID();
    }

    @Override
    protected boolean isPad() {
        return PlanetNeptune.getInstance().getNeptuneConfig().isPad();
    }

    @Override
    public String getFakeIp() {
        return PlanetNeptune.getInstance().getNeptuneConfig().getFakeIp();
    }

    public String getModelRequestTag() {
        return "NeptuneModel";
    }

    /**
     * 获取本地配置
     *
     * @return profile
     */
    protected AppInfo getLocalProfile() {
        // Returns null when no stored copy exists; otherwise the buffer is read as an AppInfo
        // FlatBuffer root.
        ByteBuffer byteBuffer = PropReader.openLatest(getContext(), "neptune_plus.p2");
        return byteBuffer != null ? AppInfo.getRoot(byteBuffer) : null;
    }

    protected NameList getBackupIp() {
        ByteBuffer byteBuffer = PropReader.openLatest(getContext(), "neptune_backup.p2");
        return byteBuffer != null ? NameList.getRoot(byteBuffer) : null;
    }

    /**
     * 获取加密公钥
     *
     * @return 密钥
     */
    protected ZeusKeyInfo getPublicKeyInfo() {
        String key;
        AppInfo localProfile = getLocalProfile();
        // The key is taken from the profile's public key field and falls back to the built-in key
        // when there is no local profile. Either way it must be Base64 text without line wraps.
        if (localProfile != null) {
            key = localProfile.getPublicKey();
        }
        // 内置密钥
        else {
            PlanetNeptune.getInstance().getNeptuneConfig().getBackupProfile();
            key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0LRlZ4Mu509DYALAmq8raPuaO3968hrw9ydHrl1OIRUmGN/5Wihe/1F0j/l83YnUQNlBXOdyFTw4aJS7pO7npZ7K6uBh8SMpQWH4ZrVatSKMk2KcuqqfHXwEcdxVwp42Clvr9cSml+QR/MJSoey1wbHoEFEvhZWD8TI3hoXlsgQIDAQAB";
        }
        // The key text is decoded as Base64 into the raw key bytes passed to ZeusKeyInfo.
        byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
        return new ZeusKeyInfo((byte) 1, keyBytes);
    }

    @Override
    public byte getProtocolVersion() {
        return 5;
    }

    @Override
    protected ZeusFieldFlags createFieldFlag() {
        // Starts from the default field set and adds only the install-source field.
        ZeusFieldFlags flag = ZeusFieldFlags.createDefaultFlags();
        // Adds the installer source to the default flags.
        flag.addFeature(ZeusFieldFlags.FIELD_INSTALL_SOURCE);
        return flag;
    }
}
