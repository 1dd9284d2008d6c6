/*
 * Builds the remote-config update request that sends the version of each known module and an
 * optional stored token. getServerUrl and configRequest must agree: on the backup channel the URL
 * uses a host from the backup name list, and a Host header is set from the backup profile's update
 * host. buildRequest fills the FlatBuffer record with base, device, module-version and referrer
 * data, then stamps the request time. appendHeader writes a CRC32 of the package name and the app
 * version code ahead of the body. This class overrides getTempToken with generateTempToken, so a
 * missing registration token is replaced by a generated one.
 */
package org.welmero.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;

import neptune.flat.IntVectorTable;
import neptune.flat.LongIntTable;
import neptune.flat.RecordTable;

import okhttp3.Request;

import okio.BufferedSink;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.NeptuneConfig;
import org.welmero.bean.BackupUrlProfile;
import org.welmero.bean.BaseModuleBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.util.NeptuneServerUtil;
import org.galsatia.utils.ZeusUtils;

import neptune.appinfo.AppInfo;

/**
 * 远程配置更新请求模型
 */
@SuppressLint("LongLogTag")
public class RemoteConfigRequest extends BaseNeptuneRequest {

    /**
     * Each bean's moduleName and vc are sent as one entry; the list order is kept in the request
     * vector.
     */
    private List<BaseModuleBean> moduleBeans;

    public RemoteConfigRequest(Context context, List<BaseModuleBean> moduleBeans) {
        super(context, "core");
        this.moduleBeans = moduleBeans;
    }
    private static String removeHttpPrefix(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        } else {
            return host.replace("http://", "");
        }
    }
    @Override
    public String getServerUrl() {
        String ret;
        AppInfo localProfile = getLocalProfile();
        if (localProfile != null) {
            String host = localProfile.getProfileUpdateHost();
            int hostCount = localProfile.getProfileUpdateHostCount();
            // On the backup channel, the host comes from the backup name list, and configRequest()
            // adds a matching Host header. Otherwise, hostCount above 1 lets NeptuneServerUtil
            // pick a host from the profile value.
            if (PlanetNeptune.getInstance().getNetworkMonitor().needBackupChannel()) {
                // The backup name list and the profile path are joined into the URL without a
                // separator, so the path must carry its own leading slash.
                String domain = getBackupIp().getName(NeptuneServerUtil.getRandomIndex(3, 0));
                ret = domain + localProfile.getProfileUpdatePath();
            } else {
                String profilePath = localProfile.getProfileUpdatePath();
                // With a single configured host, the profile host value is used as given.
                if (hostCount > 1) {
                    ret = NeptuneServerUtil.getRandomHost(host, hostCount) + profilePath;
                } else {
                    ret = host + profilePath;
                }
            }
        } else {
            // With no stored profile, the built-in backup profile supplies the host and path.
            BackupUrlProfile backupProfile = PlanetNeptune.getInstance().getNeptuneConfig().getBackupProfile();
            String host = backupProfile.updateHost;
            String profilePath = backupProfile.profileUpdatePath;
            ret = NeptuneServerUtil.getRandomHost(host, 1) + profilePath;
        }
        return ret;
    }

    @Override
    public byte getXORKey() {
        return 0x5B;
    }

    @Override
    public boolean buildRequest(FlatBufferBuilder builder) {
        if (NeptuneConfig.KEY_LOG_ENABLE) {
            Log.i("UPM", "start request update profile");
        }

        int baseInfoBuildId = createBaseInfo(builder, getPublicKeyInfo());
        int deviceInfoBuildId = createDeviceInfo(builder);

        // The stored token may be null; ZeusUtils.createString receives it as it is.
        String token = SharedPref.getString(getContext(), "neptune", "rc_token", null);
        int vectorLayerBuildId;

        int[] moduleVersionBuildIds = new int[moduleBeans.size()];
        for (int i = 0; i < moduleVersionBuildIds.length; ++i) {
            BaseModuleBean moduleBean = moduleBeans.get(i);
            moduleVersionBuildIds[i] = LongIntTable.createTable(builder, builder.createString(moduleBean.moduleName), moduleBean.vc);
        }
        // With no modules, the offset stays 0 and the version vector is left out of the table.
        int moduleVectorBuildId = moduleVersionBuildIds.length > 0 ? IntVectorTable.createIntVector(builder, moduleVersionBuildIds) : 0;
        vectorLayerBuildId = IntVectorTable.createTable(builder, ZeusUtils.createString(builder, token), moduleVectorBuildId);
        // The referrer trace and all other child objects are built before RecordTable.createTable,
        // as FlatBuffers requires; the zero arguments leave those record fields unset.
        builder.finish(RecordTable.createTable(builder, baseInfoBuildId, deviceInfoBuildId, 0, vectorLayerBuildId, 0, createReferrerInfoBuildId(getContext(), builder)));
        // The module list's text is passed as the body, and the request time is set after the
        // buffer is finished.
        afterBuildRequest(builder, moduleBeans.toString());
        return true;
    }

    @Override
    public void appendHeader(BufferedSink sink) {
        try {
            // 输出CRC32
            CRC32 crc32 = new CRC32();
            // getValue returns the checksum as a long; the int cast keeps its low 32 bits, so
            // exactly 4 bytes are written.
            crc32.update(getContext().getPackageName().getBytes());
            sink.writeInt((int) crc32.getValue());
            // 输出版本号
            int versionCode = PackageInfoUtil.getSelfVersionCode(getContext());
            // An IOException from either write is swallowed, so a failed first write can leave the
            // header incomplete without any error reaching the caller.
            sink.writeInt(versionCode);
        } catch (IOException e) {
            // 忽略写入异常
        }
    }

    @Override
    public byte getProtocolVersion() {
        // Overrides the base protocol version 5 for this request type.
        return 7;
    }

    @Override
    public String getModelRequestTag() {
        return "remote_config";
    }

    @Override
    public void configRequest(Request.Builder request) {
        PlanetNeptune planetNeptune = PlanetNeptune.getInstance();
        if (planetNeptune.getNetworkMonitor().needBackupChannel()) {
            request.addHeader("host", removeHttpPrefix(planetNeptune.getNeptuneConfig().getBackupProfile().updateHost));
        }
    }

    @Override
    protected String getTempToken() {
        return generateTempToken();
    }
}
