/*
 * Stand-in for the app's platform API server (the hosts in vivacut/device/DomainManager): a small
 * HTTP server on 127.0.0.1 that serves the paths the app calls, from the files in data/ beside it
 * and from what clients send it (kept under its store folder). The app reaches it when the system
 * property vivacut.api.host names it (startForApp sets it); the sign-in providers' API stand-in
 * (SignIn) is reached when vivacut.sns.host names it. Run alone:
 *   java -cp target/classes:GSON_JAR localserver.LocalApiServer [port] [dataDir] [storeDir]
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class LocalApiServer {
    public static final String HOST_PROPERTY = "vivacut.api.host";
    public static final String SNS_HOST_PROPERTY = "vivacut.sns.host";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final File dataDir;
    private final File storeDir;
    private final String host;

    private LocalApiServer(int port, File dataDir, File storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
            throw new IOException("can't make " + storeDir);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static LocalApiServer start(int port, File dataDir, File storeDir) throws IOException {
        return new LocalApiServer(port, dataDir, storeDir);
    }

    /**
     * Starts a server on a free port with the data beside this file and a fresh store, and points
     * the app at it.
     */
    public static LocalApiServer startForApp(File storeDir) throws IOException {
        return startForApp(new File("stubs/localserver/data"), storeDir);
    }

    /** startForApp with the data in dataDir (a copy of the data with some values set). */
    public static LocalApiServer startForApp(File dataDir, File storeDir) throws IOException {
        LocalApiServer s = start(0, dataDir, storeDir);
        System.setProperty(HOST_PROPERTY, s.host);
        System.setProperty(SNS_HOST_PROPERTY, s.host);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/localserver/data");
        File store = new File(args.length > 2 ? args[2] : "target/localserver");
        LocalApiServer s = start(port, data, store);
        System.out.println("local API server on " + s.host + " (-D" + HOST_PROPERTY + "=" + s.host + " -D" + SNS_HOST_PROPERTY + "=" + s.host + ")");
    }

    public String getHost() {
        return host;
    }

    public void stop() {
        server.stop(0);
        if (host.equals(System.getProperty(HOST_PROPERTY))) {
            System.clearProperty(HOST_PROPERTY);
        }
        if (host.equals(System.getProperty(SNS_HOST_PROPERTY))) {
            System.clearProperty(SNS_HOST_PROPERTY);
        }
    }

    public File getStoreDir() {
        return storeDir;
    }

    /**
     * The records a path's requests left in the store, oldest first (reports, issues, uploads).
     */
    public synchronized List<JsonObject> records(String name) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        File f = new File(storeDir, name + ".jsonl");
        if (f.exists()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    out.add(JsonParser.parseString(line).getAsJsonObject());
                }
            }
        }
        return out;
    }

    private synchronized void append(String name, JsonObject record) throws IOException {
        File f = new File(storeDir, name + ".jsonl");
        Files.write(f.toPath(), (record + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/oss/")) {
                oss(ex, path.substring(5), body);
            } else if (path.startsWith("/sns/") || path.startsWith("/2/")) {
                send(ex, 200, SignIn.answer(this, path, ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/files/")) {
                file(ex, new File(dataDir, path.substring(7)));
            } else {
                JsonObject request = body.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement data = Api.answer(this, path, request, ex.getRequestHeaders().getFirst("X-Device-Id"));
                if (data == null) {
                    send(ex, 404, error(404, "no such path " + path));
                } else {
                    send(ex, 200, data.isJsonObject() && data.getAsJsonObject().has("success") ? data.getAsJsonObject() : ok(data));
                }
            }
        } catch (Exception e) {
            send(ex, 500, error(500, String.valueOf(e.getMessage())));
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "successful");
        o.addProperty("success", true);
        if (data != null && !data.isJsonNull()) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", false);
        return o;
    }

    /** Reads a data file, with "${host}" replaced by this server's address. */
    JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${host}", host));
    }

    File store(String name) {
        return new File(storeDir, name);
    }

    /** A store file ("devices.json", "links.json"), as kept. */
    public synchronized JsonObject readStore(String name) throws IOException {
        File f = store(name);
        return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
    }

    synchronized void writeStore(String name, JsonObject value) throws IOException {
        Files.write(store(name).toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void record(String name, JsonObject value) throws IOException {
        append(name, value);
    }

    String host() {
        return host;
    }

    private final AtomicLong uploads = new AtomicLong();

    long nextUpload() {
        return uploads.incrementAndGet();
    }

    private void oss(HttpExchange ex, String name, byte[] body) throws IOException {
        File target = new File(store("oss"), name);
        if (!target.getCanonicalPath().startsWith(store("oss").getCanonicalPath())) {
            send(ex, 403, error(403, "outside the store"));
        } else if ("PUT".equals(ex.getRequestMethod())) {
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), body);
            JsonObject r = new JsonObject();
            r.addProperty("path", name);
            r.addProperty("size", body.length);
            record("uploads", r);
            send(ex, 200, ok(null));
        } else {
            file(ex, target);
        }
    }

    private void file(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, error(404, "no such file"));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
