/*
 * Stand-in for the Neptune hosts (r.vendor.example, u.vendor.example and the hosts a profile names).
 * Not the real servers: the routes undo the Zeus framing (ZeusCodec), read the request with the
 * project's tables (ReportActiveRequest, BaseInfo; by slot where the project only builds a table:
 * RecordTable, IntVectorTable, LongIntTable, SessionBuilder, EventRecordBuilder, MetricBuilder),
 * record what they read, and answer from a data file in the tables the client's parsers read
 * (RegisterResponse/ReportActiveResponse, RootTable/ModuleListTable/ItemTable/TripleStringTable,
 * ActionRecord/Batch/EventRecord/EventDetail, KeyValue).
 *
 *   /v1/r/ra  activation: keeps the client id the client sends, or gives one per device (android id);
 *             a fresh token each time; channel, secondary activation URL and delay from the data.
 *   /v2/c/u   remote config: each module the client names whose "config.<module>.vc" is above the
 *             version the client sends, with its interval and values.
 *   /v3/f/u   app and file update: each "app.<package>" the client reports with a lower version
 *             code, each "file.<name>" whose version is above the one the client reports (or that
 *             it lacks). MD5 and size of a download the server serves are computed from the file.
 *   the path of "activation.registerUrl": the secondary activation (RegisterRequest) with the
 *             device id it carries, answered as an activation.
 *   "serve.<path>" paths: the local file the data names (APK, images).
 *
 * Data: a properties file, stubs/neptune-server.properties, or the file -Dneptune.server.data
 * names (its comments list the keys). A test changes it with set(key, value) and puts it back
 * with reset(); routes for "serve." paths and the secondary activation path are installed when the
 * server starts.
 */
package stubs.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import neptune.events.EventDetail;

import org.galsatia.fb.protocol.baseinfo.BaseInfo;
import org.galsatia.fb.protocol.baseinfo.HostInfo;
import org.welmero.fb.protocol.activate.RegisterRequest;
import org.welmero.fb.protocol.activate.RegisterResponse;
import org.welmero.fb.protocol.activate.RegisterResponseData;
import org.welmero.fb.protocol.activate.ReportActiveRequest;
import org.welmero.fb.protocol.activate.ReportActiveResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class NeptuneRoutes {

    /** System property naming another data file. */
    public static final String DATA_PROPERTY = "neptune.server.data";

    private static final Properties DATA = new Properties();
    private static final Map<String, String> CLIENT_IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger REPLIES = new AtomicInteger();

    /**
     * ApkUpdateBean fields by EventRecord slot (slot 1 versionCode, 3 downloadSize, 6 msgTimestamp
     * and 19 flags are numbers, the rest text).
     */
    private static final String[] APP_SLOTS = {"packageName", "versionCode", "versionName", "downloadSize",
            "title", "downloadMd5", "msgTimestamp", "label", "mergedMd5", "downloadUrl", "imageUrl",
            "notificationImageUrl", "style", "text", "action", "notificationTitle", "notificationText", "icon",
            "button", "flags"};

    static {
        reset();
    }

    private NeptuneRoutes() {
    }

    /** Sets one value of the data for this run (null removes it). */
    public static void set(String key, String value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.setProperty(key, value);
        }
    }

    /** Reloads the data file and forgets the client ids given out. */
    public static void reset() {
        DATA.clear();
        CLIENT_IDS.clear();
        try (InputStream in = new FileInputStream(System.getProperty(DATA_PROPERTY, "stubs/neptune-server.properties"))) {
            DATA.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void install(StandInServer server) {
        server.route("/v1/r/ra", request -> activate(server, request));
        server.route(URI.create(DATA.getProperty("activation.registerUrl")).getPath(), request -> register(server, request));
        server.route("/v2/c/u", request -> remoteConfig(server, request));
        server.route("/v3/f/u", request -> update(server, request));
        for (String key : DATA.stringPropertyNames()) {
            if (key.startsWith("serve.")) {
                String path = key.substring(6);
                server.route(path, request -> {
                    server.record(request.method + " " + request.host + path);
                    return new StandInServer.Response(200, contentType(path), served(path));
                });
            }
        }
    }

    // Activation

    private static StandInServer.Response activate(StandInServer server, StandInServer.Request request) throws IOException {
        byte[] data = ZeusCodec.readRequest(request.body, (byte) 75);
        ReportActiveRequest activation = ReportActiveRequest.getRootAsReportActiveRequest(ByteBuffer.wrap(data));
        BaseInfo base = activation.baseInfo();
        String clientId = clientId(base);
        server.record("neptune activation reason=" + activation.reason() + " referrer=" + activation.referrer()
                + " package=" + base.hostInfo().packageName() + " version=" + base.hostInfo().versionCode()
                + " upgradeFrom=" + activation.upgradeVersion() + " -> client " + clientId);
        return reply(request.body[0], activationReply(clientId, base.hostInfo()), (byte) 75);
    }

    /** The secondary activation (pelrivel's SecondActivationModel) at the registerUrl handed out. */
    private static StandInServer.Response register(StandInServer server, StandInServer.Request request) throws IOException {
        byte[] data = ZeusCodec.readRequest(request.body, (byte) 75);
        RegisterRequest registration = RegisterRequest.getRootAsRegisterRequest(ByteBuffer.wrap(data));
        BaseInfo base = registration.baseInfo();
        server.record("neptune secondary activation package=" + base.hostInfo().packageName()
                + " client=" + base.hostInfo().clientId() + " device=" + registration.shumentId()
                + " stats=" + registration.statLength());
        return reply(request.body[0], activationReply(clientId(base), base.hostInfo()), (byte) 75);
    }

    /** The client id the client holds, else the one given to this device before, else a new one. */
    private static String clientId(BaseInfo base) {
        String held = base.hostInfo().clientId();
        if (held != null && !held.isEmpty()) {
            return held;
        }
        String device = base.systemInfo() != null && base.systemInfo().androidId() != null
                ? base.systemInfo().androidId() : UUID.randomUUID().toString();
        return CLIENT_IDS.computeIfAbsent(device, d -> UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    private static byte[] activationReply(String clientId, HostInfo host) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        String channel = DATA.getProperty("activation.channelId", "");
        int answer = ReportActiveResponse.createReportActiveResponse(b, b.createString(clientId),
                b.createString(channel.isEmpty() ? host.channelId() : channel),
                (int) number("activation.scheduledRegisterTime"), text(b, "activation.registerUrl"),
                b.createString(UUID.randomUUID().toString()), text(b, "activation.puuid"),
                (int) number("activation.correctionFlag"), 0);
        b.finish(RegisterResponse.createRegisterResponse(b, b.createString(logId()), 0, b.createString("ok"),
                RegisterResponseData.ReportActiveResponse, answer));
        return b.sizedByteArray();
    }

    // Remote config

    private static StandInServer.Response remoteConfig(StandInServer server, StandInServer.Request request) throws IOException {
        Fields record = Fields.root(ZeusCodec.readRequest(request.body, (byte) 0x5B));
        Fields modules = record.table(3);
        FlatBufferBuilder b = new FlatBufferBuilder();
        List<Integer> items = new ArrayList<>();
        StringBuilder asked = new StringBuilder();
        StringBuilder sent = new StringBuilder();
        for (Fields module : modules.tables(1)) {
            String name = module.string(0);
            long version = module.longAt(1);
            asked.append(' ').append(name).append(':').append(version);
            String prefix = "config." + name + ".";
            long offered = number(prefix + "vc");
            if (offered > version) {
                sent.append(' ').append(name).append(':').append(offered);
                items.add(moduleItem(b, name, offered, prefix));
            }
        }
        server.record("neptune config token=" + modules.string(0) + " modules" + asked + " ->" + sent);
        int title = b.createString("rc-" + REPLIES.incrementAndGet());
        int itemVector = vector(b, items);
        int globals = keyValues(b);
        b.startObject(4);
        b.addOffset(0, title, 0);
        b.addOffset(2, itemVector, 0);
        b.addOffset(3, globals, 0);
        int moduleList = b.endObject();
        int logId = b.createString(logId());
        int message = b.createString("ok");
        b.startObject(5);
        b.addOffset(0, logId, 0);
        b.addInt(1, 0, 0);
        b.addOffset(2, message, 0);
        b.addByte(3, (byte) 1, 0);
        b.addOffset(4, moduleList, 0);
        b.finish(b.endObject());
        return reply(request.body[0], b.sizedByteArray(), (byte) 0x5B);
    }

    /**
     * An ItemTable: name, version, interval and the values; "config.m.value.k=v" sets k, each key
     * of "config.m.remove" is removed (label "1").
     */
    private static int moduleItem(FlatBufferBuilder b, String name, long version, String prefix) {
        List<Integer> entries = new ArrayList<>();
        for (Map.Entry<String, String> value : withPrefix(prefix + "value.").entrySet()) {
            entries.add(tripleString(b, value.getKey(), value.getValue(), null));
        }
        for (String key : list(prefix + "remove")) {
            entries.add(tripleString(b, key, null, "1"));
        }
        int nameOffset = b.createString(name);
        int entryVector = vector(b, entries);
        b.startObject(4);
        b.addLong(1, version, 0L);
        b.addOffset(0, nameOffset, 0);
        b.addInt(2, (int) number(prefix + "interval"), 0);
        b.addOffset(3, entryVector, 0);
        return b.endObject();
    }

    private static int tripleString(FlatBufferBuilder b, String key, String value, String label) {
        int k = b.createString(key);
        int v = value == null ? 0 : b.createString(value);
        int l = label == null ? 0 : b.createString(label);
        b.startObject(3);
        b.addOffset(0, k, 0);
        b.addOffset(1, v, 0);
        b.addOffset(2, l, 0);
        return b.endObject();
    }

    // App and file update

    private static StandInServer.Response update(StandInServer server, StandInServer.Request request) throws IOException {
        Fields session = Fields.root(ZeusCodec.readRequest(request.body, (byte) 91));
        FlatBufferBuilder b = new FlatBufferBuilder();
        List<Integer> apps = new ArrayList<>();
        List<Integer> files = new ArrayList<>();
        StringBuilder line = new StringBuilder("neptune update token=" + session.string(0) + " apps");
        StringBuilder sent = new StringBuilder();
        for (Fields app : session.tables(4)) {
            String pkg = app.string(0);
            line.append(' ').append(pkg).append(':').append(app.intAt(1));
            long offered = number("app." + pkg + ".versionCode");
            if (offered > app.intAt(1)) {
                sent.append(' ').append(pkg).append(':').append(offered);
                apps.add(appRecord(b, pkg));
            }
        }
        Map<String, Long> held = new LinkedHashMap<>();
        for (Fields file : session.tables(5)) {
            held.put(file.string(0), file.longAt(1));
        }
        line.append(" files").append(held);
        for (String key : DATA.stringPropertyNames()) {
            if (key.startsWith("file.") && key.endsWith(".version")) {
                String name = key.substring(5, key.length() - 8);
                long version = number(key);
                if (version > held.getOrDefault(name, 0L)) {
                    sent.append(' ').append(name).append(':').append(version);
                    files.add(fileDetail(b, name, version));
                }
            }
        }
        server.record(line + " ->" + sent);
        int token = b.createString("up-" + REPLIES.incrementAndGet());
        int appVector = vector(b, apps);
        int fileVector = vector(b, files);
        int globals = keyValues(b);
        b.startObject(5);
        b.addOffset(0, token, 0);
        b.addInt(1, (int) number("update.interval"), 0);
        b.addOffset(2, appVector, 0);
        b.addOffset(3, fileVector, 0);
        b.addOffset(4, globals, 0);
        int batch = b.endObject();
        int logId = b.createString(logId());
        int message = b.createString("ok");
        b.startObject(5);
        b.addOffset(0, logId, 0);
        b.addInt(1, 0, 0);
        b.addOffset(2, message, 0);
        b.addByte(3, (byte) 1, 0);
        b.addOffset(4, batch, 0);
        b.finish(b.endObject());
        return reply(request.body[0], b.sizedByteArray(), (byte) 91);
    }

    /** An EventRecord with the "app.<package>." values in APP_SLOTS order; MD5 and size of a served download. */
    private static int appRecord(FlatBufferBuilder b, String pkg) throws IOException {
        Map<String, String> app = withPrefix("app." + pkg + ".");
        app.keySet().removeIf(field -> field.contains("."));
        app.put("packageName", pkg);
        byte[] download = servedAt(app.get("downloadUrl"));
        if (download != null) {
            app.putIfAbsent("downloadMd5", md5(download));
            app.putIfAbsent("downloadSize", String.valueOf(download.length));
        }
        int[] strings = new int[APP_SLOTS.length];
        for (int slot = 0; slot < APP_SLOTS.length; slot++) {
            String value = app.get(APP_SLOTS[slot]);
            strings[slot] = value == null || isNumberSlot(slot) ? 0 : b.createString(value);
        }
        b.startObject(APP_SLOTS.length);
        for (int slot = 0; slot < APP_SLOTS.length; slot++) {
            String value = app.get(APP_SLOTS[slot]);
            if (slot == 3) {
                b.addLong(slot, value == null ? 0L : Long.parseLong(value), 0L);
            } else if (isNumberSlot(slot)) {
                b.addInt(slot, value == null ? 0 : Integer.parseInt(value), 0);
            } else {
                b.addOffset(slot, strings[slot], 0);
            }
        }
        return b.endObject();
    }

    private static boolean isNumberSlot(int slot) {
        return slot == 1 || slot == 3 || slot == 6 || slot == 19;
    }

    /**
     * An EventDetail: name, version, "immediate", URL, MD5 of the served file, directory and
     * size.
     */
    private static int fileDetail(FlatBufferBuilder b, String name, long version) throws IOException {
        String prefix = "file." + name + ".";
        String url = DATA.getProperty(prefix + "url");
        byte[] content = servedAt(url);
        return EventDetail.createDetail(b, b.createString(name), version, (byte) number(prefix + "immediate"),
                b.createString(url), content == null ? 0 : b.createString(md5(content)),
                b.createString(DATA.getProperty(prefix + "dir", "file")), content == null ? 0 : content.length, 0, 0);
    }

    // Shared

    private static StandInServer.Response reply(byte version, byte[] data, byte xorKey) throws IOException {
        return new StandInServer.Response(200, "application/octet-stream", ZeusCodec.frameReply(version, data, xorKey));
    }

    private static String logId() {
        return "stand-in-" + REPLIES.incrementAndGet();
    }

    /** The "global.<key>" values as a KeyValue vector (0 when there are none). */
    private static int keyValues(FlatBufferBuilder b) {
        List<Integer> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : withPrefix("global.").entrySet()) {
            int key = b.createString(e.getKey());
            int value = b.createString(e.getValue());
            b.startObject(2);
            b.addOffset(0, key, 0);
            b.addOffset(1, value, 0);
            pairs.add(b.endObject());
        }
        return vector(b, pairs);
    }

    private static int vector(FlatBufferBuilder b, List<Integer> offsets) {
        if (offsets.isEmpty()) {
            return 0;
        }
        b.startVector(4, offsets.size(), 4);
        for (int i = offsets.size() - 1; i >= 0; i--) {
            b.addOffset(offsets.get(i));
        }
        return b.endVector();
    }

    private static int text(FlatBufferBuilder b, String key) {
        String value = DATA.getProperty(key, "");
        return value.isEmpty() ? 0 : b.createString(value);
    }

    private static long number(String key) {
        String value = DATA.getProperty(key, "").trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static List<String> list(String key) {
        List<String> items = new ArrayList<>();
        for (String item : DATA.getProperty(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static Map<String, String> withPrefix(String prefix) {
        Map<String, String> values = new TreeMap<>();
        for (String key : DATA.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), DATA.getProperty(key));
            }
        }
        return values;
    }

    /** The content of the local file the data names for a path, null when it names none. */
    private static byte[] served(String path) throws IOException {
        String local = DATA.getProperty("serve." + path);
        return local == null ? null : Files.readAllBytes(Paths.get(local));
    }

    private static byte[] servedAt(String url) throws IOException {
        return url == null || url.isEmpty() ? null : served(URI.create(url).getPath());
    }

    private static String contentType(String path) {
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return path.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a table by slot, for the tables the project builds but has no reader for. */
    private static final class Fields extends Table {

        static Fields root(byte[] data) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            return at(bb, bb.getInt(0));
        }

        static Fields at(ByteBuffer bb, int position) {
            Fields fields = new Fields();
            fields.bb = bb;
            fields.bb_pos = position;
            return fields;
        }

        String string(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __string(o + bb_pos) : null;
        }

        int intAt(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? bb.getInt(o + bb_pos) : 0;
        }

        long longAt(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? bb.getLong(o + bb_pos) : 0L;
        }

        Fields table(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? at(bb, __indirect(o + bb_pos)) : null;
        }

        List<Fields> tables(int slot) {
            List<Fields> tables = new ArrayList<>();
            int o = __offset(4 + 2 * slot);
            for (int i = 0; o != 0 && i < __vector_len(o); i++) {
                tables.add(at(bb, __indirect(__vector(o) + i * 4)));
            }
            return tables;
        }
    }
}
