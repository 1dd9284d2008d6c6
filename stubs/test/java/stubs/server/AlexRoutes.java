/*
 * Stand-in for the analytics hosts (s.stats-host.example/v4/r/w, sbiz.stats-host.example/v4/s/w).
 * Not the real server: it undoes the client's upload framing (raw deflate, the frame header, the
 * length-prefixed FlatBuffers blocks), opens each module (XOR 0x7F, or AES with the key it can
 * unwrap with the stand-in servers' RSA key in ZeusCodec), decodes the events and states with the
 * project's alex.schema tables, records one line per event or state, and answers success with
 * thresholds in range, framed as FlatBufferParser reads it (ZeusCodec.frameReply, XOR 0x7f).
 */
package stubs.server;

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
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

public final class AlexRoutes {

    private AlexRoutes() {
    }

    static void install(StandInServer server) {
        StandInServer.Route route = route(server, true);
        server.route("/v4/r/w", route);
        server.route("/v4/s/w", route);
    }

    /** The upload route; with success false the server decodes the upload but refuses it. */
    public static StandInServer.Route route(StandInServer server, boolean success) {
        return request -> upload(server, request, success);
    }

    private static StandInServer.Response upload(StandInServer server, StandInServer.Request request, boolean success) throws Exception {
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
                bytes = ZeusCodec.decrypt(payload.header().key(), payload.header().iv(), bytes);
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
        return new StandInServer.Response(200, "application/octet-stream", reply(success));
    }

    /** The result, with the thresholds and switches the client stores from every reply. */
    private static byte[] reply(boolean success) throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int upload = UploadResponse.createUploadResponse(builder, success, 70, 100, true, true, true);
        builder.finish(ResponseEnvelope.createResponseEnvelope(builder, 0, (byte) 1, upload));
        return ZeusCodec.frameReply((byte) 7, builder.sizedByteArray(), (byte) 0x7f);
    }

}
