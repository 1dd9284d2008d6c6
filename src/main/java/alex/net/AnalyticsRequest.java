/*
 * Builds the body of one analytics upload and streams it, deflated, into the request sink. writeTo
 * asks buildBody for the payload, puts a fixed header of checksums, version and request fields in
 * front of it, and reports the compressed size to the network layer's monitor. buildBody collects
 * each module's bytes from the UploadRequest and AES-encrypts the modules that ask for it, using a
 * fresh key and IV. It wraps that key with an RSA public key and lays out an index, device info,
 * optional extended info and then the module bytes. buildDeviceInfo fills the shared baseInfo
 * field that buildSystemInfo reads, so those two must run in that order.
 */
package alex.net;

import alex.key.ZeusKey;
import alex.schema.BasicInfo;
import alex.schema.EncryptHeader;
import alex.schema.ExtendedInfo;
import alex.schema.HostInfoRecord;
import alex.schema.ModuleEntry;
import alex.schema.SystemInfoRecord;
import alex.schema.UploadPayload;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import okio.BufferedSink;

import org.zenlatec.analytics.IAlexConfigBuilder;
import org.zenlatec.analytics.utils.PackageUtils;
import org.obvabex.common.utils.CipherUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.IZeusNetworkMonitor;
import org.galsatia.ZeusFieldFlags;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.fb.protocol.baseinfo.NetworkInfo;
import org.galsatia.exception.ZeusRequestBuildFailException;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusBaseInfo;
import org.galsatia.model.ZeusKeyInfo;
import org.galsatia.utils.ZeusBaseInfoUtil;
import org.galsatia.utils.ZeusUtils;

public class AnalyticsRequest extends XalRequest {

    private UploadRequest request;

    private IAlexConfigBuilder config;

    /**
     * Holds the request's transfer type, which writeTo writes as one byte after the app version
     * code.
     */
    private int transferType = 0;

    /**
     * A value of 1 selects the advertisement server URL; 0 and every other value select the main
     * server URL (see getServerUrl).
     */
    private int serverType;

    /**
     * The request must be non-null: its transfer type is read here, and its modules, token and
     * count are read later, when the body is written.
     */
    public AnalyticsRequest(Context context, IAlexConfigBuilder config, UploadRequest request, int serverType) {
        super(context);
        this.request = request;
        this.config = config;
        transferType = request.getTransferType();
        this.serverType = serverType;
    }

    /**
     * Uses server type 0, which selects the main server URL.
     */
    public AnalyticsRequest(Context context, IAlexConfigBuilder config, UploadRequest request) {
        this(context, config, request, 0);
    }

    @Override
    public List<String> getTags(Context context) {
        return config.getTags();
    }

    @Override
    public String getToken(Context context) {
        // alexAnalytics 的请求不需要token
        return "";
    }

    @Override
    public byte[] getSignatureHash() {
        return PackageUtils.getSignatureBytes(getContext());
    }

    @Override
    public String getChannelId(Context context) {
        return config.getChannel();
    }

    @Override
    public String getClientId(Context context) {
        return config.getClientID();
    }


    @Override
    public String getOldClientId() {
        return config.getOldClientID();
    }

    @Override
    protected boolean isPad() {
        return config.isPad();
    }

    @Override
    public String getFakeIp() {
        return config.getFakeIp();
    }

    @Override
    public String getModuleName() {
        return "alexAnalytics";
    }

    @Override
    public String getAppVersionName() {
        return config.getVersionName();
    }

    @Override
    public String getAppLang() {
        return null;
    }

    @Override
    public byte getProtocolVersion() {
        // Holds the same value 7 that writeTo writes literally as the first byte of the stream.
        return 7;
    }

    @Override
    public byte getXORKey() {
        return 0x7f;
    }

    /**
     * Writes a raw-deflated stream made of: byte 7, body length, CRC32 of the body, CRC32 of the
     * package name bytes, app version code, transfer type byte, token characters with no length
     * prefix, request count, then the body. For a 300-byte body and a 5-char token,
     * 1+4+4+4+4+1+5+4 = 27 header bytes come before the body, all before compression.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The true argument requests raw deflate with no zlib header or trailer, at the highest
        // compression level.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        try {
        DeflaterOutputStream deflaterOS = new DeflaterOutputStream(sink.outputStream(), deflater);
        DataOutputStream outputStream = new DataOutputStream(deflaterOS);
        byte[] content = buildBody();

        if(content != null) {

            String url = getServerUrl();
            final CRC32 crcMaker = new CRC32();

            //generate crc value
            crcMaker.update(content);
            // The CRC is a 32-bit value held in a long; the cast keeps those 32 bits as a signed
            // int.
            int crcvalue = (int) crcMaker.getValue();
            outputStream.writeByte(7);
            outputStream.writeInt(content.length);
            outputStream.writeInt(crcvalue);

            crcMaker.reset();
            // getBytes uses the platform default charset, so this checksum covers the package name
            // in that encoding.
            crcMaker.update(getContext().getPackageName().getBytes());
            outputStream.writeInt((int)crcMaker.getValue());

            // 将当前的版本号写入与之对应的地方
            outputStream.writeInt(PackageInfoUtil.getSelfVersionCode(getContext()));

            // append transfer type
            outputStream.writeByte(transferType);

            // append token info
            String token = request.getTokenID();
            // writeBytes keeps only the low byte of each char and writes no length, so a reader
            // must know where the token ends; a null token writes nothing.
            outputStream.writeBytes(token == null ? "" : token);
            int requestCount = request.getRequestCount();
            //请求序号
            outputStream.writeInt(requestCount);
            outputStream.write(content);
            outputStream.flush();
            // finish() writes the compressed trailer before the size is read. end() in the finally
            // block releases the deflater's native memory.
            deflaterOS.finish();
            final long size = sink.buffer().size();
            // The monitor is told only when a network layer was set through setNetworkLayer and
            // that layer has a monitor.
            ZeusNetworkLayer layer = this.networkLayer;
            if(layer != null) {
                IZeusNetworkMonitor monitor = layer.getMonitor();
                if(monitor != null) {
                    monitor.onRequest(url, size);
                }
            }
            sink.flush();
        }
        } finally {
            deflater.end();
        }
    }

    @Override
    protected byte[] buildBodyContent() throws ZeusRequestBuildFailException {
        // writeTo here builds its body through buildBody rather than through this method.
        return new byte[0];
    }

    private byte[] buildBody() {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(out);

        // A new AES key is made for each body; it travels RSA-encrypted in the payload header.
        byte[] key = CipherUtil.AES.generateKey();

        Cipher cipher = null;

        byte[] iv = null;

        // If the cipher cannot be created or initialised, every module that asks for encryption is
        // later sent empty and marked unencrypted.
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            iv = new byte[cipher.getBlockSize()];
            // A fresh random IV one cipher block long (16 bytes for AES) comes from the shared
            // SecureRandom and is also sent Base64-encoded in the header.
            random.nextBytes(iv);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), ivParams);
        } catch (Exception e) {/**/}

        FlatBufferBuilder builder = new FlatBufferBuilder();

        List<ModuleBuilder> builders = request.getModuleBuilderList();

        int size = builders.size();

        /**
         * build moduleBuilders
         */
        int[] offsets = new int[size];
        byte[][] contents = new byte[size][];

        int start = 0;

        int currentIndex = 0;

        // start is each module's offset into the module bytes appended at the end of the body. For
        // modules of 10, 0 and 25 bytes the entries get starts 0, 10 and 10, and the module area
        // is 35 bytes long.
        for(ModuleBuilder moduleBuilder : builders) {
            String moduleName = moduleBuilder.getModuleName();
            byte[] content = moduleBuilder.build();
            // A null build result becomes an empty array, so its entry still records length 0.
            if(content == null || content.length == 0) {
                if(content == null) {
                    content = new byte[0];
                }
            }
            boolean encrypted = moduleBuilder.enableEncrypt();
            if(encrypted) {
                if (cipher != null) {
                    try {
                        // doFinal returns the cipher to its initialised state, so each module is
                        // encrypted on its own under the same key and IV, with its own padding.
                        content = cipher.doFinal(content);
                    } catch (Exception e) {
                        // A failed encryption sends nothing for this module and flags it
                        // unencrypted instead of failing the whole body.
                        encrypted = false;
                        content = new byte[0];
                    }
                } else {
                    encrypted = false;
                    content = new byte[0];
                }
            }

            // Strings must be created before the table that refers to them, because FlatBuffers
            // cannot nest object construction.
            int moduleNameIdx = ZeusUtils.createString(builder, moduleName);
            offsets[currentIndex] = ModuleEntry.createModuleEntry(builder, moduleNameIdx, start, content.length, encrypted);

            start += content.length;
            contents[currentIndex] = content;

            currentIndex++;
        }

        ZeusKeyInfo keyInfo = ZeusKey.DEFAULT_KEY;
        // A public key stored under this name replaces the built-in default, and its version
        // rather than the default's goes into the header.
        ZeusKeyInfo remoteKey = ZeusUtils.readPublicKey(getContext(), "alex_public_key", keyInfo.version);
        if(remoteKey == null) {
            remoteKey = keyInfo;
        }
        // The AES key is RSA-encrypted, then Base64-encoded with no padding and no line breaks.
        String encryptKey = Base64.encodeToString(CipherUtil.RSA.encryptByPublicKey(remoteKey.key, key), Base64.NO_PADDING | Base64.NO_WRAP);
        String ivDataString = Base64.encodeToString(iv, Base64.NO_PADDING | Base64.NO_WRAP);
        // The module vector lists entries in the same order as contents, which is the order their
        // bytes are appended below.
        builder.finish(UploadPayload.createUploadPayload(builder, EncryptHeader.createEncryptHeader(builder, (byte) 0x1, (byte) 0x1, ZeusUtils.createString(builder, encryptKey), remoteKey.version, ZeusUtils.createString(builder, ivDataString)), UploadPayload.createModulesVector(builder, offsets)));

        byte[] buildContent;

        byte[] returnData;

        buildContent = toByteArray(builder);
        // Body layout: an int length and the payload index, an int length and device info, an int
        // length and extended info or a single 0, then each module's bytes back to back in list
        // order.
        try {
            os.writeInt(buildContent.length);
            os.write(buildContent);

            // Must run before buildSystemInfo, which reads the baseInfo field this call sets.
            buildContent = buildDeviceInfo();
            os.writeInt(buildContent.length);
            os.write(buildContent);
            if(request.uploadExtendedBasicInfo()) {
                buildContent = buildSystemInfo(cipher);
                os.writeInt(buildContent.length);
                os.write(buildContent);
            } else {
                os.writeInt(0);
            }

            // append each module's buildContent here
            for (byte[] moduleContent : contents) {
                os.write(moduleContent);
            }
            returnData = out.toByteArray();
        } catch (IOException e) {
            // An IOException from the in-memory stream gives an empty body, which writeTo still
            // frames with length 0 and a CRC.
            returnData = new byte[0];
        }
        return returnData;
    }

    /**
     * FlatBufferBuilder fills its buffer from the end backwards, so the finished data starts at
     * the buffer's position and is offset() bytes long; only that range is copied.
     */
    private byte[] toByteArray(FlatBufferBuilder builder) {
        ByteBuffer buf = builder.dataBuffer();
        byte[] array = buf.array();
        int position = buf.position();
        int remaining = builder.offset();
        byte[] buildContent = new byte[remaining];
        System.arraycopy(array, position, buildContent, 0, remaining);
        return buildContent;
    }

    /**
     * Reuses the body's AES cipher, so the JSON content is encrypted under the same key and IV as
     * the modules. Any failure, including a null or uninitialised cipher, returns an empty array,
     * which buildBody writes with length 0.
     */
    private byte[] buildSystemInfo(Cipher cipher) {
        FlatBufferBuilder builder = new FlatBufferBuilder();

        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;
        // The timestamp is taken when this record is built, not from baseInfo.
        int systemInfoOffset = SystemInfoRecord.createSystemInfoRecord(builder,
                ZeusUtils.createString(builder, systemInfo.advertisingId),
                systemInfo.isLimitAdTracking,
                systemInfo.charging,
                systemInfo.batteryLevel,
                ZeusUtils.createString(builder, systemInfo.simCountry),
                ZeusUtils.createString(builder, systemInfo.locale),
                ZeusUtils.createString(builder, systemInfo.ip),
                System.currentTimeMillis(),
                systemInfo.localZone,
                systemInfo.memoryFree,
                systemInfo.storageFree,
                ZeusUtils.createString(builder, Build.VERSION.RELEASE),
                systemInfo.installNonMarketApps,
                systemInfo.isRoaming,
                0,
                0,
                0);

        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;

        // Stays 0 when the host has no tags, which leaves the tags field unset in the record.
        int tagsOffset = 0;
        List<String> customTags = hostInfo.tags;
        if(customTags != null) {
            int tagsLen = customTags.size();
            int[] offsets = new int[tagsLen];
            for(int i = 0; i < tagsLen; i++) {
                offsets[i] = ZeusUtils.createString(builder, customTags.get(i));
            }
            tagsOffset = HostInfoRecord.createTagsVector(builder, offsets);
        }
        int hostInfoOffset = HostInfoRecord.createHostInfoRecord(builder,
                ZeusUtils.createString(builder, "alexAnalytics"),
                ZeusUtils.createString(builder, hostInfo.signHash),
                ZeusUtils.createString(builder, hostInfo.installerSource),
                hostInfo.installTime,
                hostInfo.updateTime,
                hostInfo.isSystem,
                tagsOffset,
                ZeusUtils.createString(builder, hostInfo.token),
                ZeusUtils.createString(builder, hostInfo.appID));

        ZeusBaseInfo.NetworkInfo networkInfo = baseInfo.networkInfo;
        int networkOffset = NetworkInfo.createNetworkInfo(builder, 0,
                networkInfo.isVpn,
                networkInfo.isProxy,
                0,
                networkInfo.networkType);

        byte[] jsonContent;

        byte[] returnData;

        jsonContent = ZeusUtils.createEncryptContent(this);

        try {
            builder.finish(ExtendedInfo.createExtendedInfo(builder, systemInfoOffset, hostInfoOffset, networkOffset, ZeusUtils.createString(builder, Base64.encodeToString(cipher.doFinal(jsonContent), Base64.NO_PADDING | Base64.NO_WRAP))));
            returnData = toByteArray(builder);
        } catch (Exception e) {
            returnData = new byte[0];
        }
        return returnData;
    }

    private ZeusBaseInfo baseInfo;

    /**
     * Creates fresh base info on every call and keeps it in the field for buildSystemInfo.
     */
    private byte[] buildDeviceInfo() {
        baseInfo = ZeusBaseInfoUtil.createZeusBaseInfo(getContext(), this);

        FlatBufferBuilder builder = new FlatBufferBuilder();

        ZeusBaseInfo.HostInfo hostInfo = baseInfo.hostInfo;
        ZeusBaseInfo.SystemInfo systemInfo = baseInfo.systemInfo;

        builder.finish(BasicInfo.createBasicInfo(builder,
                Build.VERSION.SDK_INT,
                ZeusUtils.createString(builder, getContext().getPackageName()),
                ZeusUtils.createString(builder, hostInfo.versionName),
                hostInfo.versionCode,
                ZeusUtils.createString(builder, hostInfo.channelId),
                ZeusUtils.createString(builder, systemInfo.androidId),
                ZeusUtils.createString(builder, hostInfo.clientId),
                ZeusUtils.createString(builder, hostInfo.ocid))
        );

        return toByteArray(builder);
    }

    @Override
    public String getServerUrl() {
        if(serverType == 0) {
            return config.getServerUrl();
        }  else if (serverType == 1) {
            return config.getAdvertisementServerUrl();
        } else {
            return config.getServerUrl();
        }
    }

    @Override
    protected ZeusFieldFlags createFieldFlag() {
        ZeusFieldFlags flags = ZeusFieldFlags.createDefaultFlags();
        flags = flags.addField(13312);
        return flags;
    }

    @Override
    public void configRequest(Request.Builder builder) {
        builder.header("Content-Encoding", "gzip");
    }

    private ZeusNetworkLayer networkLayer;

    @Override
    public void setNetworkLayer(ZeusNetworkLayer zeusNetworkLayer) {
        this.networkLayer = zeusNetworkLayer;
    }

    /**
     * One SecureRandom is shared by all instances and is used only for IVs.
     */
    private static SecureRandom random = new SecureRandom();

}
