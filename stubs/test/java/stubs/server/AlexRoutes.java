/*
 * Stand-in for the analytics hosts (s.stats-host.example/v4/r/w, sbiz.stats-host.example/v4/s/w).
 * Not the real server: it undoes the client's upload framing (raw deflate, the frame header, the
 * length-prefixed FlatBuffers blocks), opens each module (XOR 0x7F, or AES with the key it can
 * unwrap with its own RSA key), decodes the events and states with the project's alex.schema
 * tables, records one line per event or state, and answers success with thresholds in range.
 */
package stubs.server;

import alex.schema.EncryptHeader;
import alex.schema.EventPayload;
import alex.schema.EventRecord;
import alex.schema.ModuleEntry;
import alex.schema.ResponseEnvelope;
import alex.schema.StateEntry;
import alex.schema.StatesPayload;
import alex.schema.UploadPayload;
import alex.schema.UploadResponse;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AlexRoutes {

    /** The server's RSA key; the client wraps its AES key with the public half when it has it. */
    private static final KeyPair KEYS = newKeyPair();

    private AlexRoutes() {
    }

    /** X.509 bytes of the server's public key. */
    public static byte[] publicKey() {
        return KEYS.getPublic().getEncoded();
    }

    static void install(StandInServer server) {
        StandInServer.Route route = request -> upload(server, request);
        server.route("/v4/r/w", route);
        server.route("/v4/s/w", route);
    }

    private static StandInServer.Response upload(StandInServer server, StandInServer.Request request) throws Exception {
        byte[] raw = StandInServer.readAll(new InflaterInputStream(new ByteArrayInputStream(request.body), new Inflater(true)));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
        byte protocol = in.readByte();
        int length = in.readInt();
        int crc = in.readInt();
        in.readInt(); // CRC32 of the package name
        int versionCode = in.readInt();
        byte transferType = in.readByte();
        byte[] token = new byte[raw.length - 22 - length];
        in.readFully(token);
        int requestCount = in.readInt();
        byte[] content = new byte[length];
        in.readFully(content);
        CRC32 check = new CRC32();
        check.update(content);
        if (protocol != 7 || (int) check.getValue() != crc) {
            server.record("alex " + request.host + request.path + " bad frame");
            return new StandInServer.Response(400, "text/plain", new byte[0]);
        }
        String where = "alex " + request.host + request.path;
        server.record(where + " transfer=" + transferType + " token=" + new String(token, StandardCharsets.US_ASCII)
                + " requests=" + requestCount + " version=" + versionCode);

        DataInputStream blocks = new DataInputStream(new ByteArrayInputStream(content));
        byte[] payloadBytes = new byte[blocks.readInt()];
        blocks.readFully(payloadBytes);
        int basicLength = blocks.readInt();
        blocks.skipBytes(basicLength);
        int extendedLength = blocks.readInt();
        blocks.skipBytes(extendedLength);
        int modulesStart = 12 + payloadBytes.length + basicLength + extendedLength;

        UploadPayload payload = UploadPayload.getRootAsUploadPayload(ByteBuffer.wrap(payloadBytes));
        for (int i = 0; i < payload.modulesLength(); i++) {
            ModuleEntry module = payload.modules(i);
            byte[] bytes = Arrays.copyOfRange(content, modulesStart + module.offset(), modulesStart + module.offset() + module.length());
            if (module.encrypted()) {
                bytes = decrypt(payload.header(), bytes);
            } else {
                for (int j = 0; j < bytes.length; j++) {
                    bytes[j] ^= 0x7F;
                }
            }
            if (bytes == null) {
                server.record(where + " " + module.name() + " encrypted with a key not held here");
            } else if ("ALEX_STATES".equals(module.name())) {
                StatesPayload states = StatesPayload.getRootAsStatesPayload(ByteBuffer.wrap(bytes));
                for (int j = 0; j < states.statesLength(); j++) {
                    StateEntry state = states.states(j);
                    server.record(where + " ALEX_STATES " + state.key() + "=" + state.value());
                }
            } else if (bytes.length > 0) {
                EventPayload events = EventPayload.getRootAsEventPayload(ByteBuffer.wrap(bytes));
                for (int j = 0; j < events.eventsLength(); j++) {
                    EventRecord event = events.events(j);
                    server.record(where + " " + module.name() + " " + event.eventId() + " " + event.value()
                            + (module.encrypted() ? " (aes)" : ""));
                }
            }
        }
        return new StandInServer.Response(200, "application/octet-stream", reply());
    }

    /** Null when the AES key was wrapped with a public key other than this server's. */
    private static byte[] decrypt(EncryptHeader header, byte[] bytes) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(header.key()));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(header.iv())));
            return aes.doFinal(bytes);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Success, with the thresholds and switches the client stores from every reply. */
    private static byte[] reply() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int upload = UploadResponse.createUploadResponse(builder, true, 70, 100, true, true, true);
        builder.finish(ResponseEnvelope.createResponseEnvelope(builder, 0, (byte) 1, upload));
        return builder.sizedByteArray();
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
