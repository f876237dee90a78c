/*
 * Stand-in for the SDK's own server (init, binding, log and crash uploads, OSS put/head), which
 * can't be had here. A small HTTP server on this machine that the bundled settings point at.
 */
package gcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * /init answers the SDK config from a data file; /ip answers the caller's own address; every other
 * request is recorded and answered with a success code. A client without the session cookie gets
 * one. OSS has its own endpoint, http://127.0.0.1:OSS_PORT (see serveOss): a PUT stores the object
 * at its path, HEAD answers its size.
 */
public class GcServerStub {

    /** The port that the bundled settings name. */
    public static final int PORT = 18080;
    /** The port of the OSS endpoint. */
    public static final int OSS_PORT = 18081;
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
    /** OSS paths whose puts store nothing, as a put gone wrong would. */
    public final Set<String> emptyObjects = ConcurrentHashMap.newKeySet();
    /** The status that recorded (non-init, non-OSS) requests are answered with. */
    public volatile int recordStatus = 200;
    private final AtomicInteger sessions = new AtomicInteger();
    private final HttpServer server;
    private final ServerSocket ossServer;

    private GcServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        ossServer = new ServerSocket(OSS_PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread oss = new Thread(this::serveOss, "gcserver-oss");
        oss.setDaemon(true);
        oss.start();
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
        try {
            ossServer.close();
        } catch (IOException ignored) {
        }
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
        if (path.equals("/init")) {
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

    /**
     * OSS put/head on a plain socket, one request per connection: the OSS SDK reads the object size
     * only from a header named "Content-Length" (or all lower case), and HttpServer writes every
     * header name as "Content-length".
     */
    private void serveOss() {
        while (!ossServer.isClosed()) {
            try (Socket socket = ossServer.accept()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                String[] request = readLine(in).split(" ");
                int length = 0;
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                in.readFully(body);
                String path = URI.create(request[1]).getPath();
                String answer;
                if ("PUT".equals(request[0])) {
                    objects.put(path, emptyObjects.contains(path) ? new byte[0] : body);
                    answer = "200 OK\r\nETag: \"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"\r\nContent-Length: 0";
                } else {
                    byte[] object = objects.get(path);
                    answer = object == null ? "404 Not Found\r\nContent-Length: 0"
                            : "200 OK\r\nETag: \"" + Integer.toHexString(java.util.Arrays.hashCode(object)) + "\"\r\nContent-Length: " + object.length;
                }
                socket.getOutputStream().write(("HTTP/1.1 " + answer + "\r\nx-oss-request-id: " + request[0] + "-" + objects.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException | RuntimeException e) {
                // closed, or a request it can't read: go on with the next
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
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
