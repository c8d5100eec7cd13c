/*
 * Stand-in for the app's own backend server (the HTTP API under Config.HOST), which can't be had.
 * A small server on 127.0.0.1: form POSTs (or GET query strings) with access_token, JSON answers with
 * states/success/msg, data from seed.json beside this file, users' state in memory while it runs.
 * The SMS gateway is this server's log: "SMS code for <phone>: <code>".
 * Port: system property backend.port, else env BACKEND_PORT, else 8900 (0 = a free one).
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();

    private final HttpServer server;
    private final Api api = new Api();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) {
        String port = System.getProperty("backend.port", System.getenv("BACKEND_PORT"));
        BackendServer s = start(port == null || port.isEmpty() ? 8900 : Integer.parseInt(port.trim()));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
        // the HTTP threads are daemons: keep the JVM alive until killed
        synchronized (s) {
            try {
                s.wait();
            } catch (InterruptedException e) {
                s.stop();
            }
        }
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code made for this phone (any type), or null. */
    public static String lastSmsCode(String phone) {
        return SMS.get(phone);
    }

    /** For tests only (never reachable over HTTP): marks a consultation or gift order paid, as a payment notice would. */
    boolean setOrderPaid(String orderSn) {
        return api.setPaid(orderSn);
    }

    static void sms(String phone, String code) {
        SMS.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // "//app/..." would parse as a URI with an authority: split the raw target instead
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            if (path.startsWith("/")) path = path.substring(1);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            Map<String, String> params = new HashMap<String, String>();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Api.Req req = new Api.Req(path, params, base);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else {
                parseForm(new String(body, UTF8), params);
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("files/")) {
                Api.Stored f = api.file(path.substring(6));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                else send(ex, 200, f.type, f.bytes);
            } else if (path.startsWith("htm/") || path.startsWith("notice/") || path.startsWith("app/new/content/")) {
                send(ex, 200, "text/html; charset=UTF-8", api.page(path, req).getBytes(UTF8));
            } else {
                Api.Resp resp = api.call(path, req);
                if (resp == null) {
                    send(ex, 404, "application/json; charset=UTF-8",
                            "{\"states\":-404,\"success\":false,\"msg\":\"no such path\"}".getBytes(UTF8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(resp.json).getBytes(UTF8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is left out
            }
        }
    }

    /** multipart/form-data: text parts become parameters, the file part is kept on the request. */
    private static void parseMultipart(byte[] body, String type, Api.Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, LATIN1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            if (name == null) continue;
            if (file == null) {
                req.p.put(name, new String(content.getBytes(LATIN1), UTF8));
            } else {
                req.file = content.getBytes(LATIN1);
                req.fileName = new String(file.getBytes(LATIN1), UTF8);
                int ct = headers.toLowerCase().indexOf("content-type:");
                req.fileType = ct < 0 ? null : headers.substring(ct + 13).split("\r\n")[0].trim();
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** A 48x48 PNG of one solid colour, picked from the path so that images tell apart. */
    static byte[] png(String path) {
        int w = 48, h = 48;
        int rgb = 0x404040 | (path.hashCode() & 0x7F7F7F) | 0x303030;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(LATIN1);
        int4(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int4(out, (int) crc.getValue());
    }

    private static void int4(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
