/*
 * Stand-in for the vendor servers the code names (stats, config, update and file hosts).
 * Not the real servers: a small HTTP server on 127.0.0.1 that the JVM's proxy setting
 * (http.proxyHost/http.proxyPort) puts in front of the code's unchanged URLs, so each request
 * line carries the original absolute URL. Routes decode what the client sent and answer in the
 * format the client parses; everything received is printed and kept.
 */
package stubs.server;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.Shadows;

public final class StandInServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** A reply: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Answers the requests for one path; may call {@link #record} with what it decoded. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static volatile StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private volatile int failStatus;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 with every route installed and points the JVM's proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.server.createContext("/", s::serve);
        s.server.start();
        Routes.installAll(s);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        running = s;
        return s;
    }

    /** The server started last. */
    public static StandInServer running() {
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Installs a route for an exact path (the path of the code's URL, any host). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves fixed content at a path, e.g. an APK or an image the update data names. */
    public void serveFile(String path, String contentType, byte[] content) {
        route(path, r -> new Response(200, contentType, content));
    }

    /** While set, every request is answered with this HTTP status (0 answers normally). */
    public void failWith(int status) {
        failStatus = status;
    }

    /** Keeps and prints one line of what the server received. */
    public void record(String line) {
        received.add(line);
        System.out.println("[server] " + line);
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** How many received lines contain all the parts. */
    public int count(String... parts) {
        int n = 0;
        for (String line : received()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }

    /** Waits for a received line containing all the parts; the app's main looper and clock run meanwhile. */
    public void await(String... parts) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (count(parts) > 0) {
                return;
            }
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("not received: " + Arrays.toString(parts) + " in " + received());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Request request = new Request(exchange.getRequestMethod(), host, path,
                    exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
            Route route = routes.get(path);
            Response response;
            if (failStatus != 0) {
                record(request.method + " " + host + path + " -> " + failStatus);
                response = new Response(failStatus, "text/plain", new byte[0]);
            } else if (route == null) {
                record(request.method + " " + host + path + " -> 404");
                response = new Response(404, "text/plain", new byte[0]);
            } else {
                response = route.handle(request);
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.getResponseHeaders().set("lodId", UUID.randomUUID().toString()); // the reply's log id, read by ZeusRequestSession
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            if (response.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } catch (Exception e) {
            record("error: " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
