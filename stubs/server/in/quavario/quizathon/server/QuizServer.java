package in.quavario.quizathon.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import in.quavario.quizathon.india.uttils.AppConstant;

/**
 * Stands in for the app's backend (its "Beta/" scripts), which can't be had. Serves on 127.0.0.1:
 * POST .../Beta/ and .../Beta/currentaffairs/process.php with the form field "query" (hex of AES of
 * "tag=..&k=v", values URL-encoded), or updateProfile's multipart form; GET /api/user (notifications
 * by X-Authorization token); GET /api/uploads/NAME (pictures sent with edit_profile); GET
 * /api/site/NAME.html (the app's web pages: stubs/server/NAME.html, its {key}s filled from data.json's
 * "quiz" and "wallet"). Replies are hex of AES of the URL-encoded JSON, as Post_Connection.getDecryptData
 * reads them.
 */
public final class QuizServer {

    public interface Handler {
        JsonObject handle(Map<String, String> q, Store store) throws Exception;
    }

    public final Store store;
    /** While true, every request's connection is closed unanswered, as when the network fails. */
    public volatile boolean down;
    private final HttpServer http;
    private final Map<String, Handler> tags = new HashMap<String, Handler>();
    /** The app keeps its base URL in static finals: each later server of this run takes the first one's port. */
    private static int port;

    private QuizServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        AccountTags.register(this);
        QuizTags.register(this);
        WinnerTags.register(this);
        ProfileTags.register(this);
        AffairsTags.register(this);
        StoryTags.register(this);
    }

    /** Binds a free port on 127.0.0.1 and points the app at it through "api.base.url". */
    public static QuizServer start() throws IOException {
        QuizServer s = new QuizServer(Store.load());
        s.http.start();
        s.store.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/api/";
        System.setProperty("api.base.url", s.store.baseUrl);
        return s;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("api.base.url");
    }

    public void register(String tag, Handler h) {
        tags.put(tag, h);
    }

    public Handler handler(String tag) {
        return tags.get(tag);
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        Path site = Paths.get("stubs/server", path.substring(path.lastIndexOf('/') + 1)); // a web page's file
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.equals("/api/user")) {
                JsonObject r;
                synchronized (store) {
                    r = ProfileTags.notificationsOf(store, store.byToken(ex.getRequestHeaders().getFirst("X-Authorization")));
                }
                send(ex, 200, encrypt(URLEncoder.encode(r.toString(), "UTF-8")));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/api/uploads/")) {
                byte[] img = store.images.get(path.substring("/api/uploads/".length()));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
                if (img != null) ex.getResponseBody().write(img);
                ex.close();
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/api/site/[a-z-]+\\.html")
                    && Files.isRegularFile(site)) {
                String page = new String(Files.readAllBytes(site), StandardCharsets.UTF_8);
                for (String part : new String[] {"quiz", "wallet"}) {
                    for (Map.Entry<String, JsonElement> e : store.data.getAsJsonObject(part).entrySet()) {
                        page = page.replace("{" + e.getKey() + "}", e.getValue().getAsString());
                    }
                }
                send(ex, 200, page, "text/html; charset=UTF-8");
            } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/api/")
                    && (path.endsWith("Beta/") || path.endsWith("Beta/currentaffairs/process.php"))) {
                Map<String, String> q = readQuery(ex);
                Handler h = tags.get(q.get("tag"));
                JsonObject r;
                if (h == null) {
                    String m = "Unknown request: " + q.get("tag");
                    r = json("error", "TRUE", "error_msg", m, "errorMsg", m, "msg", m);
                } else {
                    synchronized (store) {
                        r = h.handle(q, store);
                    }
                }
                send(ex, 200, encrypt(URLEncoder.encode(r.toString(), "UTF-8")));
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, encrypt(URLEncoder.encode(json("error", "Server error", "error_msg", "Server error").toString(), "UTF-8")));
            } catch (Exception e2) {
                ex.close();
            }
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body, "text/plain; charset=UTF-8");
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    /** The decrypted pairs of the request: form field "query", multipart parts "query" and "image", or plain form fields. */
    private static Map<String, String> readQuery(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (type != null && type.startsWith("multipart/")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int n = part.indexOf("name=\"");
                if (head < 0 || n < 0 || n > head) continue;
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                putFirst(fields, name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                putFirst(fields, URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        if (!fields.containsKey("query")) return fields; // plain fields (ApiManager.AddReport)
        Map<String, String> q = new LinkedHashMap<String, String>();
        String query = fields.get("query").trim();
        if (!query.isEmpty()) {
            for (String pair : decrypt(query).split("&")) {
                int i = pair.indexOf('=');
                putFirst(q, i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        if (fields.containsKey("image")) putFirst(q, "image", fields.get("image"));
        return q;
    }

    private static void putFirst(Map<String, String> m, String k, String v) {
        if (!m.containsKey(k)) m.put(k, v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] aes(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(AppConstant.QUIZATHON_ENCRYPT_DECRYPT_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AppConstant.QUIZATHON_ENCRYPT_DECRYPT_IV.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(in);
    }

    /** Lowercase hex of AES/CBC/PKCS5 of the UTF-8 text, with the app's key and IV. */
    public static String encrypt(String plain) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : aes(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Reverse of encrypt; takes hex of either case. */
    public static String decrypt(String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(aes(Cipher.DECRYPT_MODE, b), StandardCharsets.UTF_8);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    public static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : String.valueOf(v));
        }
        return o;
    }
}
