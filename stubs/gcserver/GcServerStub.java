/*
 * Stand-in for the SDK's own server (init, binding, log and crash uploads, OSS put/head), which
 * can't be had here. A small HTTP server on this machine that the bundled settings point at.
 */
package gcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * /init answers the SDK config from a data file; /ip answers the caller's own address; OSS objects
 * (any PUT) are stored and HEAD answers their size; every other request is recorded and answered
 * with a success code. A client without the session cookie gets one.
 */
public class GcServerStub {

    /** The port that the bundled settings name. */
    public static final int PORT = 18080;
    /** Where the config that /init answers is read from. */
    public static final String INIT_FILE = System.getProperty("gcserver.init", "stubs/gcserver/init.json");

    private static GcServerStub instance;

    /** One request as it arrived. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Received(String method, String path, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The status that recorded (non-init, non-OSS) requests are answered with. */
    public volatile int recordStatus = 200;
    private final AtomicInteger sessions = new AtomicInteger();
    private final HttpServer server;

    private GcServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on PORT once for this process and returns it. */
    public static synchronized GcServerStub ensureStarted() throws IOException {
        if (instance == null) {
            instance = new GcServerStub(PORT);
        }
        return instance;
    }

    public void stop() {
        server.stop(0);
        synchronized (GcServerStub.class) {
            instance = null;
        }
    }

    /** The requests recorded for one path. */
    public List<Received> receivedAt(String path) {
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("gcsid=")) {
            ex.getResponseHeaders().add("Set-Cookie", "gcsid=s" + sessions.incrementAndGet() + "; Path=/");
        }
        if ("PUT".equals(method)) {
            objects.put(path, body);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", "put-" + objects.size());
            send(ex, 200, new byte[0]);
        } else if ("HEAD".equals(method)) {
            byte[] object = objects.get(path);
            ex.getResponseHeaders().add("x-oss-request-id", "head-" + objects.size());
            if (object == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().add("Content-Length", String.valueOf(object.length));
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(object)) + "\"");
                ex.sendResponseHeaders(200, -1);
            }
            ex.close();
        } else if (path.equals("/init")) {
            send(ex, 200, Files.readAllBytes(Paths.get(INIT_FILE)));
        } else if (path.equals("/ip")) {
            // in the form of Sohu's cityjson, the first service IpResolver asks
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            send(ex, 200, ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"localhost\"};")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            received.add(new Received(method, path, ex.getRequestHeaders(), body));
            int status = recordStatus;
            send(ex, status, ("{\"code\":" + (status == 200 ? 0 : status) + ",\"path\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
