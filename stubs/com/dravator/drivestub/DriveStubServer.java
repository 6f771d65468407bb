// A small working stand-in for the Drive v2 server (list by title, resumable insert and update,
// download), bound to the loopback address, for runs and tests on this machine.
package com.dravator.drivestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves, on http://127.0.0.1:PORT/ (a free port), the part of the Drive v2 API the app calls:
 * GET drive/v2/files?q=title = '...', POST upload/drive/v2/files and PUT upload/drive/v2/files/{id}
 * (uploadType=resumable, as the 1.20 client uploads: the metadata, gzipped, opens a session; the
 * content follows in one PUT), and GET download/{id}. Every request needs "Authorization: Bearer x".
 * Build the client with {@code new Drive.Builder(...).setRootUrl(server.getRootUrl())}.
 */
public class DriveStubServer {
    private static final Pattern TITLE_Q = Pattern.compile("title\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'");
    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final class StoredFile {
        String id, title = "Untitled", mimeType = "application/octet-stream";
        List<String> parents = new ArrayList<>();
        byte[] content = new byte[0];
        long modified;
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Open resumable uploads: upload_id -> {file id or null for insert, metadata JSON}. */
    private final Map<String, Object[]> sessions = new HashMap<>();
    private HttpServer server;
    private String rootUrl;
    private int nextId = 1, nextSession = 1;
    private volatile int failureCode;

    /** Binds the loopback address on a free port and starts serving. */
    public synchronized DriveStubServer start() throws IOException {
        return start(0);
    }

    public synchronized DriveStubServer start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        rootUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** "http://127.0.0.1:PORT/", the value for Drive.Builder.setRootUrl. */
    public synchronized String getRootUrl() {
        return rootUrl;
    }

    // ---- state for tests ----

    /** Stores content under a title (as another device's upload would): replaces the file with that
     * title or creates one in 'appdata'; sets the modified time to now. Returns the file id. */
    public synchronized String putFile(String title, String content) {
        StoredFile f = files.get(findByTitle(title));
        if (f == null) {
            f = newFile();
            f.title = title;
            f.mimeType = "text/plain";
            f.parents.add("appdata");
        }
        f.content = content.getBytes(StandardCharsets.UTF_8);
        f.modified = System.currentTimeMillis();
        return f.id;
    }

    /** Id of the first file with this title, or null. */
    public synchronized String findByTitle(String title) {
        for (StoredFile f : files.values()) if (f.title.equals(title)) return f.id;
        return null;
    }

    /** Content as UTF-8 text, or null for an unknown id. */
    public synchronized String getContent(String id) {
        StoredFile f = files.get(id);
        return f == null ? null : new String(f.content, StandardCharsets.UTF_8);
    }

    public synchronized String getMd5(String id) {
        StoredFile f = files.get(id);
        return f == null ? null : md5(f.content);
    }

    public synchronized void setModifiedTime(String id, long millis) {
        files.get(id).modified = millis;
    }

    public synchronized int getFileCount() {
        return files.size();
    }

    public synchronized void clear() {
        files.clear();
        sessions.clear();
    }

    /** While non-zero, every request is answered with this HTTP status (e.g. 500 or 503). */
    public void setFailureCode(int code) {
        failureCode = code;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty Bearer value is accepted, unlike the real Drive API, which checks the
            // OAuth token and answers 401 for one it does not recognise.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Bearer realm=\"drive-stub\"");
                sendError(ex, 401, "Login Required");
            } else if (failureCode != 0) {
                sendError(ex, failureCode, "Simulated failure");
            } else {
                byte[] body = readBody(ex);
                synchronized (this) {
                    route(ex, body);
                }
            }
        } catch (Exception e) {
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        boolean upload = path.startsWith("/upload/");
        String rest = upload ? path.substring("/upload".length()) : path;
        String id = rest.startsWith("/drive/v2/files/") ? rest.substring("/drive/v2/files/".length()) : null;
        boolean filesPath = id != null || rest.equals("/drive/v2/files");

        if (method.equals("GET") && path.startsWith("/download/")) {
            StoredFile f = files.get(path.substring("/download/".length()));
            if (f == null) { sendError(ex, 404, "File not found"); return; }
            ex.getResponseHeaders().set("Content-Type", f.mimeType);
            send(ex, 200, f.content);
        } else if (method.equals("GET") && !upload && id == null && filesPath) {
            JsonArray items = new JsonArray();
            for (StoredFile f : files.values()) if (matches(f, query.get("q"))) items.add(toJson(f));
            JsonObject list = new JsonObject();
            list.addProperty("kind", "drive#fileList");
            list.add("items", items);
            sendJson(ex, 200, list);
        } else if (upload && filesPath && query.containsKey("upload_id")) {
            // the content of a resumable upload (the client sends small content as one chunk)
            Object[] s = sessions.remove(query.get("upload_id"));
            if (s == null) sendError(ex, 404, "Unknown upload session");
            else if (s[0] != null && !files.containsKey(s[0])) sendError(ex, 404, "File not found: " + s[0]);
            else sendJson(ex, 200, toJson(save((String) s[0], (JsonObject) s[1], body)));
        } else if (upload && filesPath && "resumable".equals(query.get("uploadType"))
                && (method.equals("POST") && id == null || method.equals("PUT") && id != null)) {
            if (id != null && !files.containsKey(id)) { sendError(ex, 404, "File not found: " + id); return; }
            String sid = "s" + nextSession++;                 // start a session, content comes next
            sessions.put(sid, new Object[] {id, parseJson(body)});
            ex.getResponseHeaders().set("Location", rootUrl + "upload/drive/v2/files"
                    + (id == null ? "" : "/" + id) + "?uploadType=resumable&upload_id=" + sid);
            send(ex, 200, new byte[0]);
        } else {
            sendError(ex, 404, "Not found: " + method + " " + path);
        }
    }

    private boolean matches(StoredFile f, String q) {
        if (q == null) return true;
        // Only title = '...' clauses are read and any other part of q is skipped, so "title = 'a'
        // and trashed = false" matches on title alone; the real Drive v2 search applies every
        // clause and rejects a query it cannot parse.
        Matcher m = TITLE_Q.matcher(q);
        while (m.find()) if (!f.title.equals(unescape(m.group(1)))) return false;
        return true;
    }

    private StoredFile newFile() {
        StoredFile f = new StoredFile();
        f.id = String.format("0Bstub%04dFile", nextId++);
        files.put(f.id, f);
        return f;
    }

    /** Creates (id null) or updates a file: title, mimeType and parents from the metadata if given. */
    private StoredFile save(String id, JsonObject meta, byte[] content) {
        StoredFile f = id == null ? newFile() : files.get(id);
        if (meta != null) {
            if (meta.has("title")) f.title = meta.get("title").getAsString();
            if (meta.has("mimeType")) f.mimeType = meta.get("mimeType").getAsString();
            if (meta.has("parents")) {
                f.parents.clear();
                for (JsonElement p : meta.getAsJsonArray("parents")) f.parents.add(p.getAsJsonObject().get("id").getAsString());
            }
        }
        f.content = content;
        f.modified = System.currentTimeMillis();
        return f;
    }

    private JsonObject toJson(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", "drive#file");
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        o.addProperty("mimeType", f.mimeType);
        o.addProperty("md5Checksum", md5(f.content));
        o.addProperty("fileSize", String.valueOf(f.content.length));
        o.addProperty("modifiedDate", RFC3339.format(Instant.ofEpochMilli(f.modified)));
        o.addProperty("downloadUrl", rootUrl + "download/" + f.id);
        JsonArray parents = new JsonArray();
        for (String p : f.parents) {
            JsonObject ref = new JsonObject();
            ref.addProperty("kind", "drive#parentReference");
            ref.addProperty("id", p);
            ref.addProperty("isRoot", false);
            parents.add(ref);
        }
        o.add("parents", parents);
        return o;
    }

    private static JsonObject parseJson(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        if (raw == null) return Collections.emptyMap();
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendError(HttpExchange ex, int code, String message) throws IOException {
        JsonObject err = new JsonObject(), detail = new JsonObject(), wrap = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", code == 401 ? "required" : code == 404 ? "notFound" : "backendError");
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        err.add("errors", errors);
        err.addProperty("code", code);
        err.addProperty("message", message);
        wrap.add("error", err);
        sendJson(ex, code, wrap);
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    /** Starts the server (optional argument: port, default a free one), prints its root URL, runs until killed. */
    public static void main(String[] args) throws Exception {
        DriveStubServer s = new DriveStubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Drive stub serving at " + s.getRootUrl());
        new CountDownLatch(1).await();
    }
}
