// Stand-in for the app's backend server (the *.example hosts: /api.php/... and /Home/Api/...), which can't be had.
package com.melsatec.myapplication.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsatec.myapplication.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * In-process HTTP server on 127.0.0.1 with its state in memory, seeded from stubs/data.json.
 * Every app request reaches it through the JVM proxy settings; endpoints are found by the last
 * path segment(s) of the URL, case-insensitively, without ".html".
 */
public class StubServer {

    public static final String DATA_FILE = "stubs/data.json";
    private static final int KEY_BITS = 2048;
    /** Marks an answer made by text(). */
    private static final String TEXT = "(text)";

    /** One API call: gets the request, returns the JSON answer. */
    public interface Endpoint {
        JsonObject answer(Request request) throws Exception;
    }

    private static StubServer running;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<Endpoint> withoutAccessToken = new HashSet<>();
    /** Uploaded files by the path that the answers hand out; GET serves them back. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** How many requests each endpoint has answered for users logged in since reset(). */
    private final Map<Endpoint, Integer> answered = new HashMap<>();
    private final KeyPair keys;
    /** The whole state: the seed file's JSON, changed in place by the endpoints. */
    public JsonObject data;

    /** Starts the server the first time; later calls return the running one (reset() gives a fresh state). */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    private StubServer() throws Exception {
        reset();
        on("getCityArea", this::getCityArea);
        on("login", this::login);
        MemberEndpoints.register(this);
        AccountEndpoints.register(this);
        OrderEndpoints.register(this);
        MyOrdersEndpoints.register(this);
        ArticleEndpoints.register(this);
        DeviceEndpoints.register(this);
        CustomerEndpoints.register(this);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(KEY_BITS);
        keys = generator.generateKeyPair();

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("app.rsa.public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        sendHttpsAsHttp();
        System.out.println("[stub] listening on 127.0.0.1:" + http.getAddress().getPort());
    }

    /** Adds an endpoint: name is the last path segment without ".html" (or the last two, "Api/getNewsCategory"). */
    void on(String name, Endpoint endpoint) {
        endpoints.put(name.toLowerCase(), endpoint);
    }

    /** Adds an endpoint that the app calls without an access_token (the /index/ device calls). */
    void onWithoutAccessToken(String name, Endpoint endpoint) {
        on(name, endpoint);
        withoutAccessToken.add(endpoint);
    }

    /**
     * How many requests of the endpoint (its name, as on()) have been answered since reset() for a user who logged in
     * since then, so a request still in flight from an earlier test is not counted.
     */
    public synchronized int answered(String name) {
        return answered.getOrDefault(endpoints.get(name.toLowerCase()), 0);
    }

    /** Reloads the state from the seed file. */
    public synchronized void reset() throws IOException {
        uploads.clear();
        answered.clear();
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject getCityArea(Request request) {
        JsonArray provinces = data.getAsJsonArray("provinces");
        JsonObject province = provinces.get(0).getAsJsonObject();
        JsonObject city = province.getAsJsonArray("city").get(0).getAsJsonObject();
        JsonObject area = city.getAsJsonArray("Area").get(0).getAsJsonObject();
        JsonObject items = new JsonObject();
        items.add("Province", provinces.deepCopy());
        JsonObject result = new JsonObject();
        result.add("Province", province.get("name"));
        result.add("City", city.get("name"));
        result.add("Area", area.get("name"));
        result.add("ProvinceItems", items);
        JsonObject answer = answer(0, "获取成功");
        answer.add("Result", result);
        return answer;
    }

    private JsonObject login(Request request) {
        JsonObject token = request.token();
        if (token == null || !token.has("username") || !token.has("password")) {
            return answer(1010001, "参数错误");
        }
        JsonObject user = find("users", "mobile", token.get("username").getAsString());
        if (user == null || !user.get("password").getAsString().equals(token.get("password").getAsString())) {
            return answer(1010002, "手机号或密码错误");
        }
        if (!user.has("user_token")) {
            user.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"group_id", "user_token", "provinces_txt", "citys_txt", "area_txt", "parentId", "isBase"}) {
            result.add(key, user.get(key));
        }
        result.addProperty("usersNumber", String.valueOf(count("orders", "status", "1")));
        JsonObject config = data.getAsJsonObject("config");
        result.add("configSetupTypeNumber", config.get("configSetupTypeNumber"));
        result.add("configSetupNumberRuntime", config.get("configSetupNumberRuntime"));
        JsonObject answer = answer(0, "登录成功");
        answer.add("data", result);
        return answer;
    }

    // ---------------------------------------------------------------- helpers for endpoints

    /** Keeps an uploaded file and returns the path under which GET serves it back. */
    public String store(byte[] file, String name) {
        String path = "/Uploads/" + UUID.randomUUID().toString().replace("-", "") + name.substring(Math.max(0, name.lastIndexOf('.')));
        uploads.put(path, file);
        return path;
    }

    /** The bytes stored under a path that store() handed out, or null. */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    /** An answer sent as bare text, not JSON (the /index/ device calls answer a number); logged as its code. */
    public static JsonObject text(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", text);
        answer.addProperty(TEXT, true);
        return answer;
    }

    /** {"code":code,"msg":msg}; the endpoint adds its data key. */
    public static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The first object of data[list] whose key has this value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (matches(element.getAsJsonObject(), key, value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many objects of data[list] have this value under key. */
    public int count(String list, String key, String value) {
        int count = 0;
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (matches(element.getAsJsonObject(), key, value)) {
                count++;
            }
        }
        return count;
    }

    /** The objects of data[list]. */
    public List<JsonObject> items(String list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list)) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    /** One more than the largest id in data[list]. */
    public int nextId(String list) {
        int max = 0;
        for (JsonObject item : items(list)) {
            max = Math.max(max, Integer.parseInt(MemberEndpoints.text(item, "id")));
        }
        return max + 1;
    }

    /** A copy of item with just these keys ("" for those it lacks). */
    public static JsonObject fields(JsonObject item, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.addProperty(key, MemberEndpoints.text(item, key));
        }
        return copy;
    }

    /** One page of items by the params page and list_rows (1 and 10 when absent): code 0, dataArray {data, last_page}. */
    public static JsonObject page(List<JsonObject> items, Request request) {
        int page = Math.max(1, number(request.param("page"), 1));
        int rows = Math.max(1, number(request.param("list_rows"), 10));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) {
            data.add(items.get(i));
        }
        JsonObject dataArray = new JsonObject();
        dataArray.add("data", data);
        dataArray.addProperty("last_page", String.valueOf(Math.max(1, (items.size() + rows - 1) / rows)));
        JsonObject answer = answer(0, "获取成功");
        answer.add("dataArray", dataArray);
        return answer;
    }

    /** text as a whole number, or otherwise when it is none. */
    public static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean matches(JsonObject item, String key, String value) {
        return item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsString().equals(value);
    }

    /** Constants.accessToken() as the app builds it: md5("exampleapp" + yyyyMMdd + API_KEY), lowercase hex. */
    public static String accessToken() {
        return md5("exampleapp" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + Constants.API_KEY);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text of a token param: Base64 of a UTF-8 JSON object (line breaks allowed), else
     * RSA/ECB/PKCS1Padding blocks under this server's key (Base64 of the joined blocks), else plain Base64 text.
     */
    public String decodeToken(String token) {
        if (token == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(token.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (jsonObject(text) != null) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            int block = KEY_BITS / 8;
            if (bytes.length == 0 || bytes.length % block != 0) {
                return text;
            }
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int i = 0; i < bytes.length; i += block) {
                plain.write(cipher.doFinal(bytes, i, block));
            }
            return new String(plain.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /** The token's text as a JSON object, or null when it is not one. */
    public JsonObject tokenJson(String token) {
        return jsonObject(decodeToken(token));
    }

    private static JsonObject jsonObject(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: query string and body params (JSON, form or multipart) as text, multipart files as bytes. */
    public class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            putForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                putMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    params.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else {
                putForm(text);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The "token" param decoded as a JSON object (Base64 or RSA), or null. */
        public JsonObject token() {
            return tokenJson(param("token"));
        }

        /** The logged-in user named by the "user_token" param, or null. */
        public JsonObject user() {
            String userToken = param("user_token");
            return userToken == null || userToken.isEmpty() ? null : find("users", "user_token", userToken);
        }

        private void putForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private void putMultipart(byte[] body, String boundary) {
            // ISO-8859-1 keeps one char per byte, so file parts come back byte for byte
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerValue(headers, "name");
                if (name == null) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headerValue(headers, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private String headerValue(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + key + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }
    }

    /** Works out the answer under the state's lock and writes it outside, so a client that stops reading holds nobody up. */
    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        String path = exchange.getRequestURI().getPath();
        byte[] file;
        synchronized (this) {
            file = uploads.get(path);
        }
        if (file != null) {
            System.out.println("[stub] GET " + path + " -> 200 (" + file.length + " bytes)");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = endpoint(path);
            if (endpoint == null) {
                status = 404;
            }
            synchronized (this) {
                answer = answer(request, path);
                if (status == 200 && request.user() != null) {
                    answered.merge(endpoint, 1, Integer::sum);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = answer(500, "服务器错误: " + e);
        }
        System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " -> " + status + " code=" + answer.get("code"));
        byte[] body = (answer.has(TEXT) ? answer.get("code").getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject answer(Request request, String path) throws Exception {
        Endpoint endpoint = endpoint(path);
        if (endpoint == null) {
            return answer(404, "没有这个接口: " + path);
        } else if (!withoutAccessToken.contains(endpoint) && !accessToken().equals(request.param("access_token"))) {
            return answer(1000001, "access_token 无效");
        }
        return endpoint.answer(request);
    }

    /** By the last two segments ("api/getnewscategory") if such a key exists, else by the last one ("login"). */
    private Endpoint endpoint(String path) {
        String[] segments = path.toLowerCase().replaceAll("\\.html$", "").replaceAll("/+$", "").split("/");
        int last = segments.length - 1;
        if (last >= 1 && endpoints.containsKey(segments[last - 1] + "/" + segments[last])) {
            return endpoints.get(segments[last - 1] + "/" + segments[last]);
        }
        return endpoints.get(segments[last]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends the https:// URLs of the app as plain http, so they go through the proxy to this server too. */
    private static void sendHttpsAsHttp() {
        if (System.getProperty("stub.https.as.http") != null) {
            return;
        }
        System.setProperty("stub.https.as.http", "true");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
            }
        });
    }
}
