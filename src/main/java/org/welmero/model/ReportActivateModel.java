package org.welmero.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.installreferrer.api.ReferrerDetails;
import com.google.flatbuffers.FlatBufferBuilder;
import com.belrivex.PUUIDMgr;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import neptune.appinfo.AppInfo;

import okio.ByteString;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.HardwareIdUtil;
import org.welmero.NeptuneConfig;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.extention.PlanetNeptune;
import org.welmero.extention.ReferrerTracker;
import org.welmero.fb.protocol.activate.HardwareId;
import org.welmero.fb.protocol.activate.MacAddress;
import org.welmero.fb.protocol.activate.ReferrerApiData;
import org.welmero.fb.protocol.activate.ReportActiveRequest;
import org.welmero.receiver.InstallReferrerTracker;
import org.welmero.util.NeptuneServerUtil;
import org.galsatia.ZeusFieldFlags;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.utils.ZeusUtils;

@SuppressLint("LongLogTag")
public class ReportActivateModel extends BaseNeptuneRequest {

    private final String reason;
    private String referrer;
    /**
     * Cached after the first getServerUrl call, so the host choice is made once per instance.
     */
    private String serverUrl;

    public ReportActivateModel(Context context, String reason, String referrer) {
        super(context, "core");
        this.reason = reason;
        this.referrer = referrer;
    }

    @Override
    public String getModelRequestTag() {
        return "activation";
    }

    @Override
    public String getServerUrl() {
        if (serverUrl == null) {
            AppInfo localProfile = getLocalProfile();
            if (localProfile != null) {
                String host = localProfile.getActivateHost();
                int hostCount = localProfile.getActivateHostCount();
                String path = localProfile.getActivatePath();
                serverUrl = hostCount > 1 ? NeptuneServerUtil.getRandomHost(host, hostCount) + path : host + path;
            } else {
                BackupUrlProfile profile = PlanetNeptune.getInstance().getNeptuneConfig().getBackupProfile();
                serverUrl = profile.activateHost + profile.activateServerPath;
            }
        }
        return serverUrl;
    }

    @Override
    public byte getXORKey() {
        return 75;
    }

    /**
     * A fresh AES key encrypts the hardware id buffer, and that key is RSA-encrypted with the
     * server public key. All three values are sent Base64 with no wrap or padding. If AES
     * encryption returns null, the builder is left unfinished and false is returned.
     */
    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {
        if (NeptuneConfig.KEY_LOG_ENABLE) {
            Log.i("RAM", "start report activate");
        }
        Context context = getContext();

        ZeusKeyInfo publicKeyInfo = getPublicKeyInfo();
        int baseInfoOffset = createBaseInfo(builder, publicKeyInfo);
        int deviceInfoOffset = createDeviceInfo(builder);

        byte[] aesKey = CipherUtil.AES.generateKey();
        byte[] aesEncryptedKey = CipherUtil.RSA.encryptByPublicKey(publicKeyInfo.key, aesKey);
        String aesEncryptedKeyStr = Base64.encodeToString(aesEncryptedKey, Base64.NO_WRAP | Base64.NO_PADDING);
        boolean succeeded = false;

        byte[] bytes = buildHardwareId();
        CipherUtil.AES.CipherResult aesEnc = CipherUtil.AES.encrypt(aesKey, bytes);
        if (aesEnc != null) {
            String cipherText = Base64.encodeToString(aesEnc.cipherText, Base64.NO_WRAP | Base64.NO_PADDING);
            String iv = Base64.encodeToString(aesEnc.iv, Base64.NO_WRAP | Base64.NO_PADDING);

            // With no referrer passed in, the stored Play referrer is used.
            if (TextUtils.isEmpty(referrer)) {
                referrer = RegistrationUtil.getGooglePlayReferrer(context);
            }

            // Defaults to 0 when no build was stored under "v".
            int oldBuild = SharedPref.getInt(context, "neptune", "v", 0);
            int referrerApiDataOffset = buildReferrerApiData(builder);
            String[] referrerList = ReferrerTracker.getReferrerList(context);
            int referrerListOffset = 0;
            if (referrerList != null) {
                int[] tempArray = new int[referrerList.length];
                for (int i = 0; i < tempArray.length; i++) {
                    tempArray[i] = builder.createString(referrerList[i]);
                }
                referrerListOffset = ReportActiveRequest.createReferrerListVector(builder, tempArray);
            }
            // Every string is created before createReportActiveRequest, as FlatBuffers needs
            // nested data built before the table.
            ReportActiveRequest.finishReportActiveRequestBuffer(builder,
                    ReportActiveRequest.createReportActiveRequest(builder, baseInfoOffset, deviceInfoOffset, builder.createString(aesEncryptedKeyStr), builder.createString(iv), builder.createString(cipherText),
                            System.currentTimeMillis(), ZeusUtils.createString(builder, referrer), builder.createString(reason), oldBuild, referrerApiDataOffset, referrerListOffset));
            afterBuildRequest(builder, reason);
            succeeded = true;
        }

        return succeeded;
    }

    /**
     * Returns 0, leaving the field absent, when no referrer details are available.
     */
    private int buildReferrerApiData(FlatBufferBuilder builder) {
        int referrerApiDataOffset = 0;
        ReferrerDetails referrerDetails = InstallReferrerTracker.getReferrerDetails();
        if (referrerDetails != null) {
            String referrer = referrerDetails.getInstallReferrer();
            long referrerClickTimestampSeconds = referrerDetails.getReferrerClickTimestampSeconds();
            long installBeginTimestampSeconds = referrerDetails.getInstallBeginTimestampSeconds();
            referrerApiDataOffset = ReferrerApiData.createReferrerApiData(builder, ZeusUtils.createString(builder, referrer), referrerClickTimestampSeconds, installBeginTimestampSeconds);
        }
        return referrerApiDataOffset;
    }

    /**
     * Built in its own builder because the finished bytes are encrypted and sent as one field. An
     * empty interface list leaves the MAC vector offset at 0.
     */
    private byte[] buildHardwareId() {
        FlatBufferBuilder builder = new FlatBufferBuilder(0);

        Context context = getContext();

        int[] macAddrOffsets = null;
        ArrayList<HardwareIdUtil.NetworkInterfaceInfo> list = HardwareIdUtil.getNetworkInterfaceHwList();
        if (!list.isEmpty()) {
            macAddrOffsets = new int[list.size()];
            for (int i = 0; i < macAddrOffsets.length; i++) {
                HardwareIdUtil.NetworkInterfaceInfo info = list.get(i);
                ByteString byteString = ByteString.of(info.macAddr);
                macAddrOffsets[i] = MacAddress.createMacAddress(builder, builder.createString(info.name), builder.createString(byteString.hex()), info.isUp);
            }
        }

        int offset = 0;
        if (macAddrOffsets != null) {
            offset = HardwareId.createMacAddrVector(builder, macAddrOffsets);
        }

        String puuidInfo = PUUIDMgr.getPUUIDInfoStr(context);
        boolean androidEmulator = HardwareIdUtil.isAndroidEmulator(context);
        int dataOffset = HardwareId.createHardwareId(builder, 0, 0, 0, offset, 0, 0, (short) -1, 0, false, false,
                ZeusUtils.createString(builder, puuidInfo), 0, androidEmulator);
        builder.finish(dataOffset);
        // copy only the used part of the buffer
        ByteBuffer buffer = builder.dataBuffer();
        // FlatBufferBuilder writes from the end of its array toward the front, so the data runs
        // from position to the end and is offset() bytes long. For example, with capacity 1024 and
        // offset 200, the copy starts at 824.
        byte[] data = new byte[builder.offset()];
        System.arraycopy(buffer.array(), buffer.position(), data, 0, data.length);
        return data;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public byte getProtocolVersion() {
        return 8;
    }

    @Override
    protected ZeusFieldFlags createFieldFlag() {
        // Adds these feature bits to the base flags.
        ZeusFieldFlags flag = super.createFieldFlag();
        flag.addFeature(ZeusFieldFlags.FIELD_ELAPSED_REALTIME);
        flag.addFeature(ZeusFieldFlags.FIELD_GP_VERSION);
        flag.addFeature(ZeusFieldFlags.FIELD_GMS_VERSION);
        flag.addFeature(ZeusFieldFlags.FIELD_IS_VPN);
        flag.addFeature(ZeusFieldFlags.FIELD_IS_PROXY);
        flag.addFeature(ZeusFieldFlags.FIELD_NETWORK_TYPE);
        flag.addFeature(ZeusFieldFlags.FIELD_IS_PAD);
        flag.addFeature(ZeusFieldFlags.FIELD_ANDROID_ID);
        flag.addFeature(ZeusFieldFlags.FIELD_SDK_LEVEL);
        flag.addFeature(ZeusFieldFlags.FIELD_OS_VERSION);
        flag.addFeature(ZeusFieldFlags.FIELD_SIG_HASH);
        flag.addFeature(ZeusFieldFlags.FIELD_IS_SYSTEM);
        flag.addFeature(ZeusFieldFlags.FIELD_APP_ID);
        flag.addFeature(ZeusFieldFlags.FIELD_MANUFACTURER);
        flag.addFeature(ZeusFieldFlags.FIELD_MODEL);
        flag.addFeature(ZeusFieldFlags.FIELD_GAID);
        flag.addFeature(ZeusFieldFlags.FIELD_INSTALL_NON_MARKET_APPS);
        return flag;
    }
}
