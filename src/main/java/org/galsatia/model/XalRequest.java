/*
 * Adds the host-app data that a subclass must supply (tags, client ids, token, signature hash,
 * language, version, channel) and records network details for each connection. Subclasses
 * implement the abstract getters, and getZeusBaseInfo passes this object to ZeusBaseInfoUtil once
 * and caches what it builds. intercept runs on each pass through the OkHttp chain: it overwrites
 * the interface name and network type from the socket's local address, then hands off to the
 * parent interceptor. loadKeyInfo is a separate static helper that picks a key from a prop file or
 * from a built-in constant.
 */
package org.galsatia.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.bridevo.propreader.PropReader;
import org.obvabex.common.net.NetworkInfoUtil;
import org.galsatia.utils.ZeusBaseInfoUtil;
import org.galsatia.utils.ZeusUtils;

/**
 * XalRequest Zeus uses this class for common work
 */
public abstract class XalRequest extends XalProtocolRequest {

    /**
     * Interface name seen by the last intercept; null before the first call or when the lookup
     * failed.
     */
    private String networkInterfaceName;
    /**
     * Connection type from the last intercept, or 0 when none could be read; it holds the byte
     * from NetworkInfoUtil widened to int.
     */
    private int networkType = 0;

    private Context context;
    private ZeusBaseInfo zeusBaseInfo;

    /**
     * Passes an empty name to the parent constructor.
     */
    @SuppressWarnings("unused")
    @Deprecated
    public XalRequest(Context context) {
        super(context, "");
        this.context = context;
    }

    public XalRequest(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    /**
     * Reads the key info from the latest "z_p_f.p2" prop file, falling back to the built-in key.
     */
    @Nullable
    static ZeusKeyInfo loadKeyInfo(Context context) {
        // A null buffer sends control to the built-in key below.
        ByteBuffer buffer = PropReader.openLatest(context, "z_p_f.p2");
        ZeusKeyInfo info;
        if (buffer != null) {
            // The buffer is read as a FlatBuffers root table; the key is stored as Base64 text
            // with no line wraps, and the version is narrowed to a byte.
            zeus.a.KeyFile keyFile = zeus.a.KeyFile.getRootAsKeyFile(buffer);
            String encodedKey = keyFile.publicKey();
            info = new ZeusKeyInfo((byte) keyFile.version(), Base64.decode(encodedKey, Base64.NO_WRAP));
        } else {
            // The fallback pairs version 1 with the compiled-in key.
            info = new ZeusKeyInfo((byte) 1, org.galsatia.a.BuiltInKey.PUBLIC_KEY);
        }
        return info;
    }

    public abstract List<String> getTags(Context context);

    public abstract String getClientId(Context context);

    /**
     * Whether private data should be uploaded; false by default.
     */
    protected boolean uploadPri() {
        // Subclasses override this to opt in.
        return false;
    }

    /**
     * @return old clientId
     */
    public abstract String getOldClientId();

    public abstract String getToken(Context context);

    /**
     * @return fake IP address
     */
    public abstract String getFakeIp();

    @SuppressWarnings("unused")
    protected abstract boolean isPad();

    public abstract byte[] getSignatureHash();

    public abstract String getAppLang();

    public abstract String getAppVersionName();

    public abstract String getChannelId(Context context);

    protected ZeusBaseInfo getZeusBaseInfo() {
        // Built once on first use and then reused, so later changes in getter values are not
        // picked up; this is passed so the util can read the subclass getters.
        if (zeusBaseInfo == null) {
            zeusBaseInfo = ZeusBaseInfoUtil.createZeusBaseInfo(context, this);
        }
        return zeusBaseInfo;
    }

    @Override
    public final Context getContext() {
        return context;
    }

    public final String getNetworkInterfaceName() {
        return networkInterfaceName;
    }

    public final int getNetworkType() {
        return networkType;
    }

    /**
     * Records the local network interface and connection type of the socket before proceeding.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // These defaults stay if any step is null or throws, so a failed lookup records null and 0
        // rather than keeping values from an earlier connection.
        String interfaceName = null;
        byte connectionType = 0;
        try {
            Connection connection = chain.connection();
            if (connection != null) {
                Socket socket = connection.socket();
                if (socket != null) {
                    InetAddress localAddress = socket.getLocalAddress();
                    if (localAddress != null) {
                        interfaceName = ZeusUtils.getNetworkInterfaceName(localAddress);
                        connectionType = NetworkInfoUtil.getConnectionType(context, localAddress);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        networkInterfaceName = interfaceName;
        networkType = connectionType;
        // Recording runs before the parent interceptor, so the fields already describe this
        // connection when it proceeds.
        return super.intercept(chain);
    }

    @Override
    public final long contentLength() {
        // -1 is the usual marker for an unknown length; final so no subclass can report another
        // value.
        return -1L;
    }

    public String getInstallerSource() {
        return TextUtils.isEmpty("") ? context.getPackageManager().getInstallerPackageName(context.getPackageName()) : "";
    }


}
