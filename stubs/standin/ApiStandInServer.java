/*
 * Local stand-in server for the translate API (api.fanyi.baidu.com), the Juhe
 * charconvert API (japi.juhe.cn) and the jokes API. Used by the start launcher
 * and by tests so the app can run without internet access.
 * This is NOT the real services: translations are plain placeholders, the
 * "Martian" conversion uses a small fixed table and jokes come from a local file.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiStandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(
            "auto", "zh", "en", "yue", "wyw", "jp", "kor", "fra", "spa", "th", "ara", "ru",
            "pt", "de", "it", "el", "nl", "pl", "bul", "est", "dan", "fin", "cs", "rom",
            "slo", "swe", "hu", "cht", "vie"));

    private static final Map<Character, Character> MARTIAN = new HashMap<Character, Character>();

    static {
        String plain   = "的你好我是人不在有这个们来说爱和吗天很么大上中小他她去为会对要就也都没还";
        String martian = "の伱恏莪昰亾鈈茬冇這個們唻説嬡咊嗎兲佷庅汏仩狆尛佗咜呿爲會對婹僦吔嘟莈還";
        for (int i = 0; i < plain.length(); i++) {
            MARTIAN.put(plain.charAt(i), martian.charAt(i));
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;

    private ApiStandInServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static ApiStandInServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ApiStandInServer::handle);
        server.start();
        return new ApiStandInServer(server, executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiStandInServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            // Parameters come only from the URL query string, so values sent in a POST form body,
            // which the real translate service also accepts, are ignored here.
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body;
            int status = 200;
            if ("/api/trans/vip/translate".equals(path)) {
                body = translate(q);
            } else if ("/charconvert/change.from".equals(path)) {
                body = charconvert(q);
            } else if ("/getJoke".equals(path)) {
                body = jokes(q);
            } else {
                status = 404;
                body = new JsonObject();
                body.addProperty("error", "not found");
            }
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = URLDecoder.decode(name, "UTF-8");
            if (!map.containsKey(name)) {
                map.put(name, URLDecoder.decode(value, "UTF-8"));
            }
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // -------------------------------------------------------------- translate

    private static JsonObject translateError(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    private static JsonObject translate(Map<String, String> p) {
        String q = p.get("q"), from = p.get("from"), to = p.get("to");
        String appid = p.get("appid"), salt = p.get("salt"), sign = p.get("sign");
        if (empty(q) || empty(from) || empty(to) || empty(appid) || empty(salt) || empty(sign)) {
            return translateError("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        String validAppId = System.getProperty("translate.appid", "YOUR_TRANSLATE_APP_ID");
        String key = System.getProperty("translate.key", "YOUR_TRANSLATE_SECRET_KEY");
        if (!validAppId.equals(appid)) {
            return translateError("52003", "UNAUTHORIZED USER");
        }
        if (!md5Hex(appid + q + salt + key).equals(sign)) {
            return translateError("54001", "Invalid Sign");
        }
        if (!LANGUAGES.contains(to)) {
            return translateError("58001", "INVALID_TO_PARAM");
        }
        JsonArray results = new JsonArray();
        for (String line : q.split("\n")) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.isEmpty()) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("src", line);
            r.addProperty("dst", "[" + to + "] " + line);
            results.add(r);
        }
        JsonObject o = new JsonObject();
        // The from value is echoed exactly as sent, so "auto" comes back as "auto", while the real
        // translate service reports the language it detected.
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.addProperty("error_code", 52000);
        o.add("trans_result", results);
        return o;
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ charconvert

    private static JsonObject charconvert(Map<String, String> p) {
        String text = p.get("text");
        JsonObject o = new JsonObject();
        // The valid key is the setting juhe.key, by default the app's own.
        if (!System.getProperty("juhe.key", "YOUR_JUHE_API_KEY").equals(p.get("key"))) {
            o.addProperty("error_code", 10001);
            o.addProperty("reason", "错误的请求KEY");
            o.addProperty("instr", "");
            o.addProperty("outstr", "");
        } else if (empty(text)) {
            o.addProperty("error_code", 215701);
            o.addProperty("reason", "请输入要转换的文字");
            o.addProperty("instr", "");
            o.addProperty("outstr", "");
        } else {
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                Character m = MARTIAN.get(c);
                sb.append(m != null ? m.charValue() : c);
            }
            o.addProperty("error_code", 0);
            o.addProperty("reason", "成功");
            o.addProperty("instr", text);
            o.addProperty("outstr", sb.toString());
        }
        return o;
    }

    // ------------------------------------------------------------------ jokes

    private static JsonObject jokesAnswer(int code, String message, JsonArray result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    private static int parsePositive(String s, int dflt) {
        if (empty(s)) {
            return dflt;
        }
        try {
            int n = Integer.parseInt(s.trim());
            return n < 1 ? -1 : n;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject jokes(Map<String, String> p) {
        int page = parsePositive(p.get("page"), 1);
        int count = parsePositive(p.get("count"), 10);
        if (page < 1 || count < 1) {
            return jokesAnswer(400, "参数错误", new JsonArray());
        }
        String file = System.getProperty("jokes.data.file", "stubs/api-data/jokes.json");
        JsonArray all;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            if (!e.isJsonArray()) {
                return jokesAnswer(500, "jokes data is not a JSON array: " + file, new JsonArray());
            }
            all = e.getAsJsonArray();
        } catch (Exception e) {
            return jokesAnswer(500, "cannot read jokes data " + file + ": " + e, new JsonArray());
        }
        JsonArray result = new JsonArray();
        long start = (long) (page - 1) * count;
        for (long i = start; i < all.size() && i < start + count; i++) {
            result.add(all.get((int) i));
        }
        return jokesAnswer(200, "成功!", result);
    }
}
