// Stand-in for the app's backend, which can't be had: the JDK's HTTP server answering the app's
// API posts from data held in memory (loaded from a JSON file at start).
package com.dorronor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request is a POST to "/" with the form fields API (endpoint name), data (request JSON) and
 * TOKEN, and the headers KT-UxLocation ("lat,lng") and KT-UxCityId, kept with the form fields; a link to an
 * endpoint is a GET of "/" with API in the query. Every answer is {"error":"0","message":..,"data":..}, or
 * error != "0" with a message. A GET of another path is a web page the app links to: built from the data by the
 * page registered for the path (WebPages), else the file at that path under data/web.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, WebPages.Page> pages = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new SecureRandom();
    /** The code drawn by the last "magic/verify" image, null when none is pending. */
    String imageCode;

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        startTimes(data, System.currentTimeMillis() / 1000);
        AppEndpoints.register(this);
        LiveEndpoints.register(this);
        PushEndpoints.register(this);
        AccountEndpoints.register(this);
        MallEndpoints.register(this);
        MallShopEndpoints.register(this);
        MallDetailEndpoints.register(this);
        MallOrderEndpoints.register(this);
        PaymentEndpoints.register(this);
        MineEndpoints.register(this);
        HomeEndpoints.register(this);
        WaimaiEndpoints.register(this);
        HomeListEndpoints.register(this);
        WaimaiOrderEndpoints.register(this);
        WaimaiShopEndpoints.register(this);
        RunOrderEndpoints.register(this);
        AllOrderEndpoints.register(this);
        WaimaiConfirmEndpoints.register(this);
        WaimaiConfirmEndpoints.registerWebPayments(this);
        WebPages.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the default data (class path /data.json). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, loadDefault());
    }

    /** Starts on the port (0 = a free one) with the data read from the given JSON file. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new StubServer(port, JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    private static JsonObject loadDefault() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/data.json");
        if (in == null) {
            Path file = Paths.get("stubs/server/data/data.json");
            if (!Files.exists(file)) throw new IOException("data.json is neither on the class path nor at " + file);
            in = Files.newInputStream(file);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /**
     * Times given relative to the stand-in's start, "now-60" (a minute before it) or "now+60", become Unix seconds
     * (as text) at load, so that the data's rules on time (as a refund window) hold on any day.
     */
    private static void startTimes(JsonElement e, long start) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(child -> startTimes(child, start));
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            JsonElement v = field.getValue();
            if (v.isJsonPrimitive() && v.getAsString().matches("now[+-]\\d+")) {
                field.setValue(new JsonPrimitive(String.valueOf(start + Long.parseLong(v.getAsString().substring(3)))));
            } else {
                startTimes(v, start);
            }
        }
    }

    /** The base URL the app posts to: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live in-memory data; tests may change it (synchronize on the server while requests run). */
    public JsonObject data() {
        return data;
    }

    /** The requests received so far, oldest first (a copy). */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last SMS code sent to the mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The code drawn by the last "magic/verify" image and not yet checked, or null. */
    public synchronized String imageCode() {
        return imageCode;
    }

    /** Issues a login token for the user with this uid, as a login would. */
    public synchronized String tokenFor(String uid) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    /** The endpoint registered for api, or null. */
    synchronized Endpoint endpoint(String api) {
        return endpoints.get(api);
    }

    /** Adds or replaces an endpoint. */
    public synchronized void on(String api, Endpoint endpoint) {
        endpoints.put(api, endpoint);
    }

    /** Adds or replaces the page built for the path (without ".html" and its last "-N"). */
    synchronized void onPage(String path, WebPages.Page page) {
        pages.put(path, page);
    }

    synchronized void putSmsCode(String mobile, String code) {
        if (code == null) smsCodes.remove(mobile);
        else smsCodes.put(mobile, code);
    }

    /** The user the token belongs to; "101" 请先登录 when the token is missing or unknown. */
    public synchronized JsonObject requireUser(String token) throws ApiError {
        JsonObject user = user(token);
        if (user == null) throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        return user;
    }

    /** The user the token belongs to, or null when the token is missing or unknown. */
    public synchronized JsonObject user(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : find(array("users"), "uid", uid);
    }

    /** The named array of the data, created empty when missing. */
    public synchronized JsonArray array(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of the array whose field equals the value (compared as strings), or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                JsonElement f = e.getAsJsonObject().get(field);
                if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next free numeric id for the field over the array's objects, as a string. */
    public static String nextId(JsonArray array, String field) {
        long max = 0;
        for (JsonElement e : array) {
            JsonElement f = e.isJsonObject() ? e.getAsJsonObject().get(field) : null;
            try {
                if (f != null) max = Math.max(max, Long.parseLong(f.getAsString()));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && !"/".equals(path)) {
            page(ex, path);
            return;
        }
        try (ex) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(ex.getRequestBody().readAllBytes(), type.replaceAll(".*boundary=", ""), form);
            } else {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            }
            for (String header : new String[] {"KT-UxLocation", "KT-UxCityId"}) {
                String value = ex.getRequestHeaders().getFirst(header);
                if (value != null) form.putIfAbsent(header, value);
            }
            String api = form.getOrDefault("API", "").trim();
            String token = form.getOrDefault("TOKEN", "").trim();
            JsonObject answer = new JsonObject();
            Reply reply = null;
            try {
                JsonObject body = parseBody(form.get("data"));
                Request request = new Request(api, body, token, form);
                requests.add(request);
                // GET: a link to an endpoint, its API in the query (a download)
                if (!"POST".equals(ex.getRequestMethod()) && !"GET".equals(ex.getRequestMethod())) {
                    throw ApiError.badParam("只接受POST或GET请求");
                }
                synchronized (this) {
                    Endpoint endpoint = endpoints.get(api);
                    if (endpoint == null) throw new ApiError(ApiError.UNKNOWN_API, "未知接口: " + api);
                    reply = endpoint.handle(request);
                }
                answer.addProperty("error", "0");
                answer.addProperty("message", reply.message);
                answer.add("data", reply.data);
            } catch (ApiError e) {
                answer.addProperty("error", e.code);
                answer.addProperty("message", e.getMessage());
                answer.add("data", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                answer.addProperty("error", "500");
                answer.addProperty("message", "服务器错误: " + e);
                answer.add("data", JsonNull.INSTANCE);
            }
            if (reply != null && reply.bytes != null) {
                send(ex, reply.contentType, reply.bytes);
            } else {
                // The data's links name the server's own pages as "{ROUTE_URL}path": the app routes them natively.
                String json = GSON.toJson(answer).replace("{ROUTE_URL}", url());
                send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The page that the page registered for the path (its ".html" and last "-N", the query's id, left out) builds. */
    private synchronized String built(String path, String rawQuery) {
        Matcher named = Pattern.compile("/(.+?)(?:-(\\d+))?(?:\\.html)?").matcher(path);
        WebPages.Page page = named.matches() ? pages.get(named.group(1)) : null;
        if (page == null) return null;
        Map<String, String> query = new HashMap<>();
        parseForm(rawQuery, query);
        if (named.group(2) != null) query.put("id", named.group(2));
        try {
            return page.build(query);
        } catch (ApiError | RuntimeException e) {
            return new WebPages.Html(e.getMessage()).toString();
        }
    }

    /**
     * The page built from the data for the path (a record the data lacks shows the error's message), else the file at
     * the path under data/web (class path /web), a path without an extension being its .html page.
     */
    private void page(HttpExchange ex, String path) throws IOException {
        String html = built(path, ex.getRequestURI().getRawQuery());
        String name = path.matches(".*/[^/.]+") ? path + ".html" : path;
        try (ex; InputStream in = html != null ? null : StubServer.class.getResourceAsStream("/web" + name)) {
            if (html != null) {
                send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (in == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, type == null ? "application/octet-stream" : type, in.readAllBytes());
            }
        }
    }

    private static JsonObject parseBody(String text) throws ApiError {
        if (text == null || text.trim().isEmpty() || text.trim().equals("null")) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw ApiError.badParam("data 不是JSON对象");
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.badParam("data 不是有效的JSON");
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart form: text fields as they are, a file as a data URL of its bytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                String mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(value));
                into.put(name.group(1), "data:" + (mime == null ? "application/octet-stream" : mime) + ";base64,"
                        + Base64.getEncoder().encodeToString(value));
            } else {
                into.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Port: arg 0, else -Dserver.port, else env SERVER_PORT, else 8080. Data: -Dserver.data, else the default. */
    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("server.port", System.getenv("SERVER_PORT"));
        int p = port == null || port.isBlank() ? 8080 : Integer.parseInt(port.trim());
        String file = System.getProperty("server.data");
        StubServer server = file == null || file.isBlank() ? start(p) : start(p, Paths.get(file));
        System.out.println("Server stand-in listening at " + server.url());
        Thread.currentThread().join();
    }
}
