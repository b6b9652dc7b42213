// Stand-in for the app's API server (https://ttt.thetime.vip/time-interface/), Qiniu's upload host and the SMS gateway: in-memory state seeded from /thetime/server/seed.json.
package thetime.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {
    static final String API = "/time-interface/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private volatile Api api = new Api(this);
    /** Files stored by the Qiniu form upload, by key; served back by GET /key. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Paths under time-interface/ that answer 500, as a server fault or a lost network would, until the next reset. */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Seeds the state anew, as a fresh start does (the tests call it before each test). */
    public void reset() {
        api = new Api(this);
        failing.clear();
        synchronized (files) {
            files.clear();
        }
    }

    public void fail(String path) {
        failing.add(path);
    }

    /** Keeps only the rows of a seeded table (e.g. "times") whose field matches the regex, until the next reset. */
    public void keep(String table, String field, String regex) {
        Api a = api;
        synchronized (a) {
            a.keep(table, field, regex);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("The Time stand-in server: http://127.0.0.1:" + s.getPort() + API
                + "  (Qiniu upload host: http://127.0.0.1:" + s.getPort() + ")");
    }

    /** Writes a line to System.out and appends it to the file named by thetime.server.log. */
    static synchronized void log(String line) {
        System.out.println(line);
        try {
            File f = new File(System.getProperty("thetime.server.log", "target/api-server.log"));
            if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("api-server: cannot write log: " + e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith(API) && failing.contains(path.substring(API.length()))) {
                log(ex.getRequestMethod() + " " + path + " -> 500");
                send(ex, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                if (type == null || type.startsWith("application/x-www-form-urlencoded"))
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject answer;
                synchronized (api) {
                    answer = api.call(path.substring(API.length()), params, token);
                }
                log(ex.getRequestMethod() + " " + path + " " + params + " -> " + answer.get("status").getAsString() + " " + answer.get("msg").getAsString());
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
                upload(ex, type, body);
            } else {
                byte[] file;
                synchronized (files) {
                    file = files.get(path.substring(1));
                }
                log(ex.getRequestMethod() + " " + path + " -> " + (file == null ? 404 : 200));
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, guessType(path), file);
            }
        } catch (RuntimeException e) {
            log("api-server error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Qiniu form upload: multipart POST with token, key and file; answers {"key","hash"}. */
    private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = null;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) file = content;
            else if (name != null) fields.put(name, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
        String hash = file == null ? "" : sha1(file);
        String key = fields.containsKey("key") ? fields.get("key") : hash;
        // The token is only checked for being present and non-empty, whereas Qiniu's upload host
        // verifies the token's signature and policy and rejects a bad one with 401.
        boolean ok = file != null && fields.get("token") != null && !fields.get("token").isEmpty();
        // An existing key is silently overwritten here, whereas Qiniu by default refuses to
        // overwrite an existing key with different content unless the token's scope names that
        // key.
        if (ok) synchronized (files) {
            files.put(key, file);
        }
        log("POST " + ex.getRequestURI().getPath() + " (upload) key=" + key + " size=" + (file == null ? 0 : file.length) + " -> " + (ok ? 200 : 400));
        JsonObject answer = new JsonObject();
        if (ok) {
            answer.addProperty("key", key);
            answer.addProperty("hash", hash);
        } else answer.addProperty("error", file == null ? "file not specified" : "token not specified");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.getResponseHeaders().set("X-Log", "stand-in");
        send(ex, ok ? 200 : 400, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A Qiniu-shaped upload token (accessKey:sign:base64url(policy)), so the SDK accepts it. */
    String upToken() {
        // The token's middle part is the URL-safe Base64 of this class's SHA-1 string of the
        // policy, computed without any secret key, whereas Qiniu signs the encoded policy with
        // HMAC-SHA1 under the account's secret key.
        String policy = "{\"scope\":\"thetime\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        Base64.Encoder b64 = Base64.getUrlEncoder();
        return "thetime-ak:" + b64.encodeToString(sha1(policy.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8))
                + ":" + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    private static String attr(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            return "F" + Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String guessType(String path) {
        String t = URLConnection.guessContentTypeFromName(path);
        return t == null ? "application/octet-stream" : t;
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
                else m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sets a field of a celebrity's time (e.g. an open price of 0), a state that no request makes, until the next reset. */
    public void setTime(String timeId, String field, String value) {
        Api a = api;
        synchronized (a) {
            a.setTime(timeId, field, value);
        }
    }
}
