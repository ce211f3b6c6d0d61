// Stand-in for the app's REST backend (its servers are not reachable here): an HTTPS server answering the app's endpoints from data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1:443 and :4430 and routes by path alone (case-insensitive), so every host name of
 * the app (main, auth, geocode, config...) reaches the same routes. Arguments or system properties:
 * standin.keystore (default target/stand-in/server.p12), standin.data (default stubs/server/data.json),
 * standin.storepass (default changeit), standin.ports (default 443,4430).
 */
public class BackendServer {

    /** One endpoint: answers a request with a status code and a JSON body. */
    public interface Handler {
        Reply handle(Request request);
    }

    /** A request error that becomes an answer: 400 for a missing parameter, 401 for a bad token... */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        public Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public static final class Reply {
        final int code;
        final JsonElement body;
        /** An HTML page answered as it is instead of the JSON body (the store listing). */
        String page;
        /** Raw bytes (an image) answered instead of the JSON body, with their content type. */
        byte[] bytes;
        String type;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        public static Reply html(String page) {
            Reply reply = new Reply(200, null);
            reply.page = page;
            return reply;
        }

        /** The error body every response model of the app reads: Status 0 and a Description. */
        public static Reply error(int code, String description) {
            JsonObject o = new JsonObject();
            o.addProperty("Status", 0);
            o.addProperty("Description", description);
            return new Reply(code, o);
        }
    }

    public static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String body;
        final HttpExchange exchange;

        Request(HttpExchange ex, String body) {
            this.exchange = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = ex.getRequestURI().getPath();
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            this.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // Only url-encoded bodies become form values here; a multipart/form-data body, which
            // ASP.NET binding also reads, gives this stub no parameters.
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parseForm(body) : new LinkedHashMap<>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query or form value; query names are matched ignoring case, as ASP.NET binding does. */
        public String param(String name) {
            for (Map<String, String> m : List.of(query, form)) {
                for (Map.Entry<String, String> e : m.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
                }
            }
            return null;
        }

        public String required(String name) {
            String v = param(name);
            if (v == null || v.isEmpty()) throw new Fail(Reply.error(400, "Thiếu tham số " + name));
            return v;
        }

        public int requiredInt(String name) {
            String v = required(name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(Reply.error(400, "Tham số " + name + " không hợp lệ: " + v));
            }
        }

        public double requiredDouble(String name) {
            String v = required(name);
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(Reply.error(400, "Tham số " + name + " không hợp lệ: " + v));
            }
        }

        /** The JSON body, or a 400 answer when there is none or it does not parse. */
        public JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (!e.isJsonNull()) return e;
            } catch (RuntimeException ignored) {
            }
            throw new Fail(Reply.error(400, "Thiếu dữ liệu"));
        }

        /** The last path segment, for routes such as /api/Company/GetSettingById/{companyId}. */
        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, List<Route>> exact = new LinkedHashMap<>();
    private final Map<String, List<Route>> prefixes = new LinkedHashMap<>();

    /** Adds a route; a path ending in "/*" matches every path below it. */
    public void route(String method, String path, Handler handler) {
        boolean prefix = path.endsWith("/*");
        String key = (prefix ? path.substring(0, path.length() - 1) : path).toLowerCase();
        (prefix ? prefixes : exact).computeIfAbsent(key, k -> new ArrayList<>()).add(new Route(method, handler));
    }

    private Reply dispatch(Request request) {
        String p = request.path.replaceAll("/{2,}", "/").toLowerCase();
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        List<Route> routes = exact.get(p);
        if (routes == null) {
            for (Map.Entry<String, List<Route>> e : prefixes.entrySet()) {
                if (p.startsWith(e.getKey()) && p.length() > e.getKey().length()) {
                    routes = e.getValue();
                    break;
                }
            }
        }
        if (routes == null) return Reply.error(404, "Không tìm thấy " + request.path);
        for (Route r : routes) {
            if (r.method.equals(request.method)) {
                try {
                    return r.handler.handle(request);
                } catch (Fail f) {
                    return f.reply;
                }
            }
        }
        return Reply.error(405, "Phương thức " + request.method + " không được hỗ trợ");
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Reply reply;
            try {
                reply = dispatch(new Request(ex, body));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.error(500, "Lỗi máy chủ: " + e);
            }
            byte[] out = reply.bytes != null ? reply.bytes : (reply.page != null ? reply.page : GSON.toJson(reply.body == null ? JsonNull.INSTANCE : reply.body)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.type : reply.page != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String setting(String[] args, int index, String property, String fallback) {
        if (args.length > index && !args[index].isEmpty()) return args[index];
        return System.getProperty(property, fallback);
    }

    public static void main(String[] args) throws Exception {
        String keyStore = setting(args, 0, "standin.keystore", "target/stand-in/server.p12");
        String dataFile = setting(args, 1, "standin.data", "stubs/server/data.json");
        char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        BackendServer server = new BackendServer();
        Store store = new Store(dataFile);
        CoreRoutes.register(server, store);
        FleetListRoutes.register(server, store);
        CamLiveRoutes.register(server, store);
        MapRoutes.register(server, store);
        DriversRoutes.register(server, store);
        ReportsRoutes.register(server, store);
        CameraRoutes.register(server, store);
        JourneyRoutes.register(server, store);
        WifiDevice.start(store);

        List<HttpsServer> listening = new ArrayList<>();
        for (String port : System.getProperty("standin.ports", "443,4430").split(",")) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(port.trim())), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            listening.add(https);
        }
        for (HttpsServer https : listening) https.start();
        System.out.println("backend stand-in ready on 127.0.0.1:" + System.getProperty("standin.ports", "443,4430")
                + " with " + dataFile);
    }
}
