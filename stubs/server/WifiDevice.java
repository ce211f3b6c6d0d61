// Stand-in for a vehicle's camera device reached over its own WiFi (Url.URL_WIFI): plain HTTP on 127.0.0.1:8080 answering /serial and /cmd from data.json "wifiDevice".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The device's two calls (ApiWifiDeviceService), answered as WifiSerial {status, serial} and
 * CMD {status, cmd}: /serial gives the device's serial; /cmd?camera=i (0-based) gives the player
 * pipeline of camera i, status 0 when the device has no such camera. Port: standin.wifiport.
 */
public final class WifiDevice {
    private final Store store;

    private WifiDevice(Store store) {
        this.store = store;
    }

    /** Starts listening; a port in use leaves the backend running without the device. */
    public static void start(Store store) {
        WifiDevice device = new WifiDevice(store);
        int port = Integer.parseInt(System.getProperty("standin.wifiport", "8080"));
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        } catch (IOException e) {
            System.out.println("wifi device stand-in not started on 127.0.0.1:" + port + ": " + e);
            return;
        }
        http.createContext("/serial", ex -> device.answer(ex, device.serial()));
        http.createContext("/cmd", ex -> device.answer(ex, device.cmd(ex.getRequestURI().getRawQuery())));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("wifi device stand-in ready on 127.0.0.1:" + port);
    }

    private JsonObject serial() {
        JsonObject o = new JsonObject();
        String serial = store.object("wifiDevice").has("Serial") ? store.object("wifiDevice").get("Serial").getAsString() : null;
        o.addProperty("status", serial == null ? 0 : 1);
        o.addProperty("serial", serial);
        return o;
    }

    private JsonObject cmd(String query) {
        JsonArray pipelines = store.object("wifiDevice").has("Pipelines") ? store.object("wifiDevice").getAsJsonArray("Pipelines") : new JsonArray();
        String camera = BackendServer.parseForm(query).get("camera");
        int index = -1;
        try {
            index = Integer.parseInt(camera == null ? "" : camera.trim());
        } catch (NumberFormatException ignored) {
        }
        JsonObject o = new JsonObject();
        boolean known = index >= 0 && index < pipelines.size();
        o.addProperty("status", known ? 1 : 0);
        o.addProperty("cmd", known ? pipelines.get(index).getAsString() : "");
        return o;
    }

    private void answer(HttpExchange ex, JsonObject body) throws IOException {
        try (ex) {
            byte[] out = BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            System.out.println("wifi " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 200");
        }
    }
}
