/*
 * Stand-in for the server side of the Zeus protocol (org.galsatia) that the vendor hosts share.
 * Not the real servers' code: it holds an RSA key pair made for the stand-in servers, writes the
 * app's key prop file "z_p_f.p2" with the public half (the file XalRequest.loadKeyInfo reads; the
 * built-in key is not in the project), undoes the request framing of XalProtocolRequest.writeTo,
 * decrypts a request's EncryptInfo with the private half, and frames replies the way
 * FlatBufferParser reads them. Routes of the hosts use it. The analytics uploads find the same
 * public key under "alex_public_key" in the "zeus" prefs.
 */
package stubs.server;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.fb.protocol.baseinfo.EncryptInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ZeusCodec {

    private static final KeyPair KEYS = newKeyPair();

    private ZeusCodec() {
    }

    /** X.509 bytes of the stand-in servers' public key. */
    public static byte[] publicKey() {
        return KEYS.getPublic().getEncoded();
    }

    /**
     * Writes "z_p_f.p2" into the app's files directory: a little-endian timestamp, then the key
     * table (key as Base64 text, version 1). Also stores the key as "alex_public_key" in the
     * "zeus" prefs, where the analytics uploads (AnalyticsRequest) look before their built-in key.
     */
    public static void installKey(Context context) throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        String text = Base64.getEncoder().encodeToString(publicKey());
        context.getSharedPreferences("zeus", Context.MODE_PRIVATE).edit().putString("alex_public_key", text).commit();
        int key = builder.createString(text);
        builder.startObject(2);
        builder.addOffset(0, key, 0);
        builder.addInt(1, 1, 0);
        builder.finish(builder.endObject());
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath("z_p_f.p2"))) {
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) (System.currentTimeMillis() / 1000)).array());
            out.write(builder.sizedByteArray());
        }
    }

    /**
     * The FlatBuffers data of a request body: checks the 9-byte header (version, length, CRC32 of
     * the encoded bytes), takes the last length bytes (any extra header sits between), undoes the
     * XOR and inflates the raw deflate.
     */
    public static byte[] readRequest(byte[] body, byte xorKey) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readByte();
        int length = in.readInt();
        int crc = in.readInt();
        byte[] encoded = Arrays.copyOfRange(body, body.length - length, body.length);
        CRC32 check = new CRC32();
        check.update(encoded);
        if ((int) check.getValue() != crc) {
            throw new IOException("bad CRC");
        }
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] ^= xorKey;
        }
        return StandInServer.readAll(new InflaterInputStream(new ByteArrayInputStream(encoded), new Inflater(true)));
    }

    /** A reply as FlatBufferParser reads it: the request framing around the FlatBuffers data. */
    public static byte[] frameReply(byte version, byte[] data, byte xorKey) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            out.write(data);
        }
        byte[] encoded = deflated.toByteArray();
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] ^= xorKey;
        }
        CRC32 crc = new CRC32();
        crc.update(encoded);
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(framed);
        out.writeByte(version);
        out.writeInt(encoded.length);
        out.writeInt((int) crc.getValue());
        out.write(encoded);
        return framed.toByteArray();
    }

    /** The encrypted content of a request as text; null when its AES key was wrapped with another key. */
    public static String decrypt(EncryptInfo info) {
        byte[] plain = decrypt(info.key(), info.iv(), Base64.getDecoder().decode(info.cipherText()));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** AES-decrypts with the Base64 RSA-wrapped key and IV; null when the key was wrapped with another key. */
    public static byte[] decrypt(String wrappedKey, String iv, byte[] data) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(wrappedKey));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(iv)));
            return aes.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
