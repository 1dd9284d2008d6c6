package org.galsatia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.flatbuffers.FlatBufferBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;

import org.bridevo.sharedpref.SharedPref;
import org.galsatia.model.XalRequest;
import org.galsatia.model.ZeusKeyInfo;

public class ZeusUtils {

    /**
     * A null string gives offset 0, which leaves the field absent.
     */
    public static int createString(FlatBufferBuilder builder, String value) {
        return value == null ? 0 : builder.createString(value);
    }

    /**
     * Name of the interface that holds the address; null when none does.
     */
    public static String getNetworkInterfaceName(InetAddress address) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
            return networkInterface != null ? networkInterface.getName() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The content the request sends encrypted: its base info as JSON text (UTF-8).
     */
    public static byte[] createEncryptContent(XalRequest request) {
        return ZeusBaseInfoUtil.createZeusBaseInfo(request.getContext(), request).createJson().toString()
                .getBytes(Charset.forName("UTF-8"));
    }

    /**
     * A public key stored as Base64 text (X.509, no line breaks) under the name in the "zeus"
     * prefs, tagged with the given version; null when none is stored.
     */
    public static ZeusKeyInfo readPublicKey(Context context, String name, byte version) {
        String key = SharedPref.getString(context, "zeus", name, null);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return new ZeusKeyInfo(version, Base64.decode(key, Base64.NO_WRAP));
    }
}
