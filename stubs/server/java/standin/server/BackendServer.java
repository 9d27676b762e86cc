/*
 * Stand-in for the app's backend server (stubs/server, not the real service): a small working HTTP
 * server on the JDK's com.sun.net.httpserver that answers every path the app calls
 * (notes/network.md §3) from state it keeps in memory. Requests are POSTs with a
 * multipart/form-data body; answers are JSON objects with res_code/res_msg beside the payload.
 * Run alone: BackendServer PORT [LATEST_APP_VERSION [LEVEL]] (its input takes "broadcast URL TEXT" lines);
 * tests use start(0).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class BackendServer {

    /** An error answer: the envelope with the code the app checks. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    private record Route(boolean open, Handler handler) {
    }

    /** One request: its text parts, its file parts, the session's user and a cookie to set. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        Store.User user;
        String sid, setCookie;

        String p(String name) {
            return params.get(name);
        }

        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new Fail("E_4010", "请求参数错误: " + name);
            return v;
        }

        int i(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }

        long l(String name, long def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        }

        byte[] file(String name) {
            List<byte[]> l = files.get(name);
            return l == null ? null : l.get(0);
        }
    }

    private static final Gson GSON = new Gson(); // leaves out null fields
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final Store st = new Store(this);

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        UserApi.register(this);
        MomentApi.register(this);
        BusinessApi.register(this);
        st.loadSquare();
    }

    /** Starts the server on the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        log("backend stand-in listening on " + s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest verification code or temporary password "sent" to a mobile number or email address. */
    public synchronized String latestCode(String address) {
        return st.codes.get(address);
    }

    /** The latest code or temporary password "sent" to any address, as the phone's inbox shows it. */
    public synchronized String latestCode() {
        return st.lastCode;
    }

    /** The server setting for the app's latest version; level 1 offers it, 2 forces it. */
    public synchronized void setLatestVersion(String version, int level) {
        st.latestVersion = version;
        st.updateLevel = level;
    }

    /** A system message (type 0) to every user, with the page it links to. */
    public synchronized void broadcast(String text, String url) {
        for (Store.User u : st.users.values()) {
            st.message(u, null, 0, 0, null, text);
            st.messages.get(st.messages.size() - 1).url = url;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        if (args.length > 1) s.setLatestVersion(args[1], args.length > 2 ? Integer.parseInt(args[2]) : 1);
        // the operator's console: "broadcast URL TEXT" sends a system message to every user
        java.util.Scanner in = new java.util.Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) {
            String[] w = in.nextLine().trim().split("\\s+", 3);
            if (w.length == 3 && w[0].equals("broadcast")) s.broadcast(w[2], w[1]);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Registers a path; open paths need no login. */
    void route(String path, boolean open, Handler h) {
        routes.put(path, new Route(open, h));
    }

    String newSession(Store.User u) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        st.sessions.put(sid, u.id);
        return "SID=" + sid;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Route route = routes.get(path);
            if (route == null) {
                page(ex, path);
                return;
            }
            Req r = new Req();
            parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body, r);
            JsonObject out = new JsonObject();
            synchronized (this) {
                try {
                    r.sid = sid(ex.getRequestHeaders().getFirst("Cookie"));
                    r.user = r.sid == null ? null : st.users.get(st.sessions.get(r.sid));
                    if (!route.open && r.user == null) throw new Fail("E_0000_0022", "没有登陆");
                    JsonObject payload = route.handler.handle(r);
                    out.addProperty("res_code", "E_0000");
                    out.addProperty("res_msg", "成功");
                    if (payload != null) payload.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                } catch (Fail f) {
                    out.addProperty("res_code", f.code);
                    out.addProperty("res_msg", f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    out.addProperty("res_code", "E_4010");
                    out.addProperty("res_msg", "请求参数错误");
                }
            }
            log(path + " " + r.params.keySet() + " -> " + out.get("res_code").getAsString());
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie + "; Path=/");
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String sid(String cookieHeader) {
        if (cookieHeader == null) return null;
        for (String c : cookieHeader.split(";")) {
            if (c.trim().startsWith("SID=")) return c.trim().substring(4);
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    /** GETs of what the answers link to: uploaded files, plain pictures, the app's package and the pages of share, doctor and articles. */
    private void page(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        String id = seg.length > 2 ? seg[2] : "";
        byte[] data = null;
        String type = "text/html; charset=utf-8";
        String html = null;
        synchronized (this) {
            switch (seg.length > 1 ? seg[1] : "") {
                case "files" -> {
                    data = st.files.get(id);
                    type = data != null && data.length > 3 && data[1] == 'P' ? "image/png" : "image/jpeg";
                }
                case "static" -> {
                    data = id.matches("[0-9a-fA-F]{6}\\.png") ? plainPicture(Integer.parseInt(id.substring(0, 6), 16)) : null;
                    type = "image/png";
                }
                case "download" -> {
                    data = new byte[64 * 1024]; // the latest version's installer package (content is no real apk)
                    type = "application/vnd.android.package-archive";
                }
                case "share" -> html = MomentApi.sharePage(st, id);
                case "doctor" -> html = BusinessApi.doctorPage(st, id);
                case "articles" -> html = MomentApi.articlePage(st, id);
                default -> { }
            }
        }
        if (html != null) data = html.getBytes(StandardCharsets.UTF_8);
        log("GET " + path + (data == null ? " -> 404" : ""));
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else if (path.startsWith("/download/")) sendSlowly(ex, type, data);
        else send(ex, 200, type, data);
    }

    /** The package comes over a slow line, a piece each quarter second, so the app's progress shows. */
    private static void sendSlowly(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        for (int off = 0; off < data.length; off += 8192) {
            ex.getResponseBody().write(data, off, Math.min(8192, data.length - off));
            ex.getResponseBody().flush();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static byte[] plainPicture(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Standard multipart/form-data (RFC 7578): parts split by "--boundary" lines, each with a
     * Content-Disposition header naming it. A part with a filename is a file, any other a UTF-8
     * text value.
     */
    static void parseMultipart(String contentType, byte[] body, Req r) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return;
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attribute(head, "name"), filename = attribute(head, "filename");
            if (name != null) {
                if (filename != null) r.files.computeIfAbsent(name, k -> new ArrayList<>()).addAll(pictures(value));
                else r.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** A ZIP file part holds several pictures (the app packs them as entries "1", "2", …): one each, in entry order. */
    private static List<byte[]> pictures(byte[] value) {
        if (value.length < 4 || value[0] != 'P' || value[1] != 'K' || value[2] != 3 || value[3] != 4) return List.of(value);
        List<byte[]> pics = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(value))) {
            while (zip.getNextEntry() != null) pics.add(zip.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pics;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
