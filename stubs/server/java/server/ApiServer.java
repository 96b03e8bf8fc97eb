// Stand-in for the app's backend, which can't be had: a small working server on this machine (JDK HTTP server).
// It checks the sign of each request, hands out tokens and dispatches /appApi/api on the form field "method" to the
// handlers that Api registers; every answer is computed from the in-memory store loaded from stubs/server/data.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer {
    public static final int OK = 10000, TOKEN_INVALID = 102, SIGN_ERROR = 201, NO_METHOD = 202, BAD_REQUEST = 203;

    /** One request: its form fields, its post_body as JSON, its uploaded files. */
    public static class Call {
        public final Map<String, String> form;
        public final JSONObject body;
        public final Map<String, List<byte[]>> files;
        public final Map<String, String> query;

        Call(Map<String, String> form, Map<String, List<byte[]>> files, Map<String, String> query) {
            this.form = form;
            this.files = files;
            this.query = query;
            String b = form.get("post_body");
            JSONObject parsed = null;
            try {
                parsed = b == null ? null : JSON.parseObject(b);
            } catch (Exception e) {
                parsed = null;
            }
            this.body = parsed == null ? new JSONObject() : parsed;
        }
    }

    /** Thrown by a handler to answer with an error status. */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A route's answer that is a page (zhu's WebView loads one): sent as HTML, without the envelope. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    public interface Method {
        Object handle(Call call) throws Exception;
    }

    public final JSONObject store;
    public final Map<String, Method> methods = new HashMap<String, Method>();
    public final Map<String, Method> routes = new HashMap<String, Method>();
    final Map<String, String> tokens = new HashMap<String, String>();
    /** user_token -> user_id of the users signed in */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** uploaded files, served under /files/<index> */
    final List<byte[]> uploads = new ArrayList<byte[]>();
    private HttpServer http;
    private java.net.ServerSocket front;

    public ApiServer(File data) throws IOException {
        store = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        Api.register(this);
    }

    public ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        front = new java.net.ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!front.isClosed()) {
                    try {
                        final java.net.Socket in = front.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(in);
                            }
                        });
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
        return this;
    }

    /**
     * OkHttp leaves "{", "}" and "|" of a query as they are (zhu sends data={json} so), which the JDK server refuses:
     * the front on the port escapes them in the request line and hands the request on, one a connection.
     */
    private void relay(java.net.Socket in) {
        try (final java.net.Socket client = in; java.net.Socket out = new java.net.Socket("127.0.0.1", http.getAddress().getPort())) {
            final InputStream is = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !new String(head.toByteArray(), StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = is.read()) >= 0; ) head.write(b);
            String h = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            int eol = h.indexOf("\r\n");
            if (eol < 0) return;
            String line = h.substring(0, eol).replace("{", "%7B").replace("}", "%7D").replace("|", "%7C");
            final OutputStream os = out.getOutputStream();
            os.write((line + "\r\nConnection: close" + h.substring(eol).replaceAll("(?i)\r\nConnection:[^\r]*", "")).getBytes(StandardCharsets.ISO_8859_1));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
                    } catch (IOException e) {
                        // the answer has come and the connection is closed
                    }
                }
            }).start();
            InputStream answer = out.getInputStream();
            OutputStream back = client.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = answer.read(buf)) > 0; ) back.write(buf, 0, n);
        } catch (IOException e) {
            // the client went away
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (front != null) front.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** A table of the store (created empty when the data file has none). */
    public synchronized com.alibaba.fastjson.JSONArray table(String name) {
        if (!store.containsKey(name)) store.put(name, new com.alibaba.fastjson.JSONArray());
        return store.getJSONArray(name);
    }

    /** The next free number of a table's id field. */
    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (Object o : table(table)) max = Math.max(max, ((JSONObject) o).getIntValue(idField));
        return max + 1;
    }

    /** A new token pair, as /appApi/token answers it. */
    public JSONObject newToken() {
        String access = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        synchronized (tokens) {
            tokens.put(access, secret);
        }
        JSONObject t = new JSONObject(true);
        t.put("access_token", access);
        t.put("secret_token", secret);
        t.put("expires_in", 7200);
        return t;
    }

    /** Signs a user in: a new user_token for the user_id. */
    public synchronized String signIn(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The signed-in user of a request (by its user_token), or null. */
    public synchronized JSONObject user(Call c) {
        String id = sessions.get(c.form.get("user_token"));
        for (Object o : table("users"))
            if (id != null && id.equals(((JSONObject) o).getString("user_id"))) return (JSONObject) o;
        return null;
    }

    /** The signed-in user, or the error the app answers by signing in again. */
    public JSONObject needUser(Call c) {
        JSONObject u = user(c);
        if (u == null) throw new Fail(104, "请先登录");
        return u;
    }

    /** Keeps the files uploaded under a form field; answers their addresses. */
    public synchronized List<String> saveFiles(Call c, String field) {
        List<String> urls = new ArrayList<String>();
        List<byte[]> files = c.files.get(field);
        if (files != null) for (byte[] f : files) {
            uploads.add(f);
            urls.add(address() + "/files/" + (uploads.size() - 1));
        }
        return urls;
    }

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            byte[] file;
            synchronized (this) {
                int i = Integer.parseInt(ex.getRequestURI().getPath().substring(7));
                file = i < uploads.size() ? uploads.get(i) : new byte[0];
            }
            ex.sendResponseHeaders(file.length > 0 ? 200 : 404, file.length > 0 ? file.length : -1);
            ex.getResponseBody().write(file);
            ex.close();
            return;
        }
        JSONObject answer = new JSONObject(true);
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            Map<String, String> form = new LinkedHashMap<String, String>();
            Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else if (raw.length > 0) {
                form.putAll(parseQuery(new String(raw, StandardCharsets.UTF_8)));
            }
            String path = uri.getPath();
            Object result;
            if (path.equals("/appApi/token")) {
                checkSign(form);
                result = newToken();
            } else if (path.equals("/appApi/api")) {
                checkSign(form);
                synchronized (tokens) {
                    if (!form.get("secret_token").equals(tokens.get(form.get("access_token"))))
                        throw new Fail(TOKEN_INVALID, "令牌无效");
                }
                Method m = methods.get(form.get("method"));
                if (m == null) throw new Fail(NO_METHOD, "未知的方法: " + form.get("method"));
                result = m.handle(new Call(form, files, query));
            } else {
                Method m = routes.get(path);
                if (m == null) throw new Fail(NO_METHOD, "未知的地址: " + path);
                form.putAll(query);
                result = m.handle(new Call(form, files, query));
            }
            answer.put("status", OK);
            answer.put("errmsg", "");
            answer.put("result", result);
            // the request's attach comes back as it was sent (generation B keys its answers on it)
            if (form.get("attach") != null) answer.put("attach", form.get("attach"));
            // generation B reads the fields of its GET routes' answers at the top level
            if (!path.startsWith("/appApi/") && result instanceof JSONObject) answer.putAll((JSONObject) result);
        } catch (Fail f) {
            answer.put("status", f.status);
            answer.put("errmsg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.put("status", BAD_REQUEST);
            answer.put("errmsg", String.valueOf(e));
        }
        Object page = answer.get("result");
        byte[] out = (page instanceof Page ? ((Page) page).html : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (page instanceof Page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The sign is the upper-case MD5 of "k=v&..." over the non-empty fields sorted by name, less sign and sign_type. */
    static void checkSign(Map<String, String> form) throws Exception {
        String sign = form.get("sign");
        if (sign == null || form.get("access_token") == null || form.get("secret_token") == null)
            throw new Fail(SIGN_ERROR, "缺少签名或令牌");
        if (!sign.equals(sign(form))) throw new Fail(SIGN_ERROR, "签名错误");
    }

    public static String sign(Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase("sign") || k.equalsIgnoreCase("sign_type") || e.getValue() == null || e.getValue().isEmpty())
                continue;
            sb.append(k).append('=').append(e.getValue()).append('&');
        }
        if (sb.length() > 0) sb.setLength(sb.length() - 1);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02X", b));
        return hex.toString();
    }

    static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q == null || q.isEmpty()) return m;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseMultipart(byte[] raw, String boundary, Map<String, String> form, Map<String, List<byte[]>> files) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (attr(headers, "filename") != null) {
                if (!files.containsKey(name)) files.put(name, new ArrayList<byte[]>());
                files.get(name).add(content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The one setting: the server's address, which the app reads too (-Dbrilezo.server). */
    public static String address() {
        return System.getProperty("brilezo.server", "http://127.0.0.1:8765");
    }

    /** Starts the server on the port of the address setting, with the data of stubs/server/data.json. */
    public static ApiServer startDefault() throws IOException {
        return new ApiServer(new File("stubs/server/data.json")).start(URI.create(address()).getPort());
    }

    public static void main(String[] args) throws Exception {
        startDefault();
        System.out.println("server on " + address());
    }
}
