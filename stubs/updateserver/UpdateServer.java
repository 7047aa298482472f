// Stand-in for the app update server, the insider mail-record server and the device-id server (see the class comment).
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app update server (app list, active-user report, app details, APK downloads,
 * event log) and the insider mail-record server, on one port, serving the apps of a catalog folder:
 * catalog.properties describes them, apks/, icons/ and images/ hold their files. Sizes and SHA-1 are
 * computed from the files. Every report, log and mail record it receives is kept in memory and can be
 * read back with GET /records/KIND (KIND = checkList, reportActive, applog, mailRecord, deviceId) or records().
 * More endpoints can be added with handle(path, handler) before start().
 *
 *   java stubs/updateserver/UpdateServer.java 127.0.0.1 8080 stubs/updateserver/catalog
 */
public class UpdateServer {

    /** One endpoint; it may throw, which answers 500. */
    public interface Endpoint {
        void handle(HttpExchange ex) throws Exception;
    }

    private final HttpServer server;
    private final File catalog;
    private final Map<String, List<String>> records = new LinkedHashMap<>();
    private final Map<String, String> eis = new LinkedHashMap<>();

    public UpdateServer(String host, int port, File catalog) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        handle("/bb/checkList", this::checkList);
        handle("/s/reportActive", ex -> { record("reportActive", body(ex)); reply(ex, 200, "{\"status\":0,\"msg\":\"ok\"}"); });
        handle("/applog", ex -> { record("applog", body(ex)); reply(ex, 200, "{\"status\":0,\"msg\":\"ok\"}"); });
        handle("/appDetail/", this::appDetail);
        handle("/pms/mail_record/bb-mail-record/0/beginRecord", this::mailRecord);
        handle("/apks/", ex -> sendFile(ex, "apks"));
        handle("/icons/", ex -> sendFile(ex, "icons"));
        handle("/images/", ex -> sendFile(ex, "images"));
        handle("/api/v1/deviceId/", this::deviceId);
        handle("/records/", ex -> reply(ex, 200, jsonArray(records(ex.getRequestURI().getPath().substring(9)))));
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                new File(args.length > 2 ? args[2] : "stubs/updateserver/catalog"));
        s.start();
        System.out.println("update server on " + s.baseUrl() + " (key_app_ip), mail record at "
                + s.baseUrl() + "pms/mail_record/ (key_mail_record_ip)");
    }

    /** Adds or replaces the handler of a path prefix; requests are logged to stdout. */
    public void handle(String path, Endpoint handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // not there yet
        }
        server.createContext(path, ex -> {
            try {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                handler.handle(ex);
            } catch (Exception e) {
                reply(ex, 500, "{\"status\":1,\"msg\":\"" + esc(String.valueOf(e)) + "\"}");
            } finally {
                ex.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://host:port/ as the app's key_app_ip setting takes it. */
    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getHostString() + ":" + a.getPort() + "/";
    }

    public synchronized void record(String kind, String text) {
        List<String> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            records.put(kind, list);
        }
        list.add(text);
    }

    public synchronized List<String> records(String kind) {
        List<String> list = records.get(kind);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    // ---- the catalog ----

    private Properties catalog() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(catalog, "catalog.properties"))) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static TreeSet<Long> appIds(Properties p) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("app.") && key.endsWith(".package")) {
                ids.add(Long.parseLong(key.substring(4, key.length() - 8)));
            }
        }
        return ids;
    }

    /** One app as the list and the detail call give it, its URLs on the host the client used. */
    private String appJson(Properties p, long id, String base, boolean detail) throws Exception {
        String k = "app." + id + ".";
        File apk = new File(catalog, "apks/" + p.getProperty(k + "apk"));
        StringBuilder j = new StringBuilder("{");
        j.append("\"id\":").append(id)
                .append(",\"appName\":\"").append(esc(p.getProperty(k + "name", ""))).append('"')
                .append(",\"apkPackName\":\"").append(esc(p.getProperty(k + "package"))).append('"')
                .append(",\"versionCode\":\"").append(esc(p.getProperty(k + "versionCode", "1"))).append('"')
                .append(",\"versionName\":\"").append(esc(p.getProperty(k + "versionName", "1.0"))).append('"')
                .append(",\"appSize\":").append(apk.length())
                .append(",\"appUrl\":\"").append(base).append("apks/").append(esc(apk.getName())).append('"')
                .append(",\"appIcon\":\"").append(base).append("icons/").append(esc(p.getProperty(k + "icon", ""))).append('"')
                .append(",\"appDetail\":\"").append(esc(p.getProperty(k + "detail", ""))).append('"')
                .append(",\"appContent\":\"").append(esc(p.getProperty(k + "content", ""))).append('"')
                .append(",\"installFlag\":").append(p.getProperty(k + "installFlag", "0"))
                .append(",\"onlyUpdate\":").append(p.getProperty(k + "onlyUpdate", "0"))
                .append(",\"md5\":\"").append(sha1(apk)).append('"')
                .append(",\"isStart\":0,\"service\":\"\",\"versionLimit\":\"\"");
        if (detail) {
            StringBuilder imgs = new StringBuilder();
            for (String img : p.getProperty(k + "screenshots", "").split(",")) {
                if (!img.trim().isEmpty()) {
                    imgs.append(imgs.length() > 0 ? "," : "").append(base).append("images/").append(img.trim());
                }
            }
            j.append(",\"appImgs\":\"").append(esc(imgs.toString())).append('"')
                    .append(",\"appPermission\":\"").append(esc(p.getProperty(k + "permission", ""))).append('"');
        }
        return j.append('}').toString();
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    // ---- endpoints ----

    /** Published apps (the withdrawn ones left out) and the catalog's uninstall orders. */
    private void checkList(HttpExchange ex) throws Exception {
        record("checkList", ex.getRequestURI().getRawQuery());
        Properties p = catalog();
        StringBuilder publish = new StringBuilder();
        for (long id : appIds(p)) {
            if (!Boolean.parseBoolean(p.getProperty("app." + id + ".withdrawn", "false"))) {
                publish.append(publish.length() > 0 ? "," : "").append(appJson(p, id, base(ex), false));
            }
        }
        StringBuilder uninstall = new StringBuilder();
        for (int i = 1; p.getProperty("uninstall." + i) != null; i++) {
            String[] u = p.getProperty("uninstall." + i).split(",");
            uninstall.append(uninstall.length() > 0 ? "," : "").append("{\"apkPackName\":\"").append(esc(u[0].trim()))
                    .append("\",\"versionName\":\"").append(esc(u[1].trim()))
                    .append("\",\"versionCode\":\"").append(esc(u[2].trim())).append("\"}");
        }
        reply(ex, 200, "{\"data\":{\"publish\":[" + publish + "],\"uninstall\":[" + uninstall + "]}}");
    }

    /** appDetail/{id}/{language}: the app with its screenshot URLs and permission text. */
    private void appDetail(HttpExchange ex) throws Exception {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Properties p = catalog();
        long id;
        try {
            id = Long.parseLong(parts[2]);
        } catch (RuntimeException e) {
            id = -1;
        }
        if (!appIds(p).contains(id)) {
            reply(ex, 404, "{\"status\":1,\"msg\":\"no such app\"}");
            return;
        }
        reply(ex, 200, appJson(p, id, base(ex), true));
    }

    /** Records an insider address; data is false when it was recorded before. */
    private void mailRecord(HttpExchange ex) throws IOException {
        String email = query(ex).get("userEmail");
        if (email == null || !email.contains("@")) {
            reply(ex, 200, "{\"status\":1,\"msg\":\"userEmail missing or malformed\",\"data\":false}");
            return;
        }
        boolean fresh = !records("mailRecord").contains(email);
        if (fresh) {
            record("mailRecord", email);
        }
        reply(ex, 200, "{\"status\":0,\"msg\":\"recorded\",\"data\":" + fresh + "}");
    }

    /**
     * Device-id server (key_ei_ip): api/v1/deviceId/get and getConfirm give the device named by si
     * its ei, the same one each time; the queries are kept as records "deviceId".
     */
    private void deviceId(HttpExchange ex) throws IOException {
        record("deviceId", ex.getRequestURI().getRawQuery());
        String si = query(ex).get("si");
        if (si == null || si.isEmpty()) {
            reply(ex, 400, "{\"status\":1,\"msg\":\"si missing\"}");
            return;
        }
        String ei;
        synchronized (eis) {
            ei = eis.computeIfAbsent(si, k -> String.format("EI%06d", eis.size() + 1));
        }
        reply(ex, 200, "{\"status\":0,\"data\":{\"ei\":\"" + ei + "\"}}");
    }

    /** A catalog file; a Range "bytes=a-b" (b past the end is cut to it) gets 206. */
    private void sendFile(HttpExchange ex, String dir) throws IOException {
        String name = ex.getRequestURI().getPath().substring(dir.length() + 2);
        File f = new File(new File(catalog, dir), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            reply(ex, 404, "not found");
            return;
        }
        long len = f.length();
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = 0;
        long to = len - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                to = Math.min(Long.parseLong(r[1].trim()), len - 1);
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : "application/vnd.android.package-archive");
        ex.sendResponseHeaders(status, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = to - from + 1;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    // ---- helpers ----

    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    public static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static String jsonArray(List<String> items) {
        StringBuilder b = new StringBuilder("[");
        for (String s : items) {
            b.append(b.length() > 1 ? "," : "").append('"').append(esc(s == null ? "" : s)).append('"');
        }
        return b.append(']').toString();
    }

    private static String sha1(File f) throws Exception {
        MessageDigest d = MessageDigest.getInstance("SHA-1");
        d.update(Files.readAllBytes(f.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : d.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
