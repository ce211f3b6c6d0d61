// Stand-in backend's SignalR 2 hub DeviceStatusHub (negotiate, connect by server-sent events, start, abort): pushes event Update with vehicle status changes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * The hub the vehicle list follows (BaseActivity.setUpSocket2): the connection's query carries
 * token, companyId and groupId (-1 = every group). Every tick (standin.signalr.tick ms, default
 * 2000) the vehicles of that company/group with the engine on and a speed are sent as Update
 * messages, their km grown by the distance run since the connection opened and their update times
 * now. Abort (or a closed stream) ends the push.
 */
public final class SignalRHub {
    private static final String HUB = "DeviceStatusHub";
    private final Store store;
    private final long tick = Long.getLong("standin.signalr.tick", 2000);
    /** Connection tokens handed out by negotiate and not aborted yet. */
    private final Set<String> open = ConcurrentHashMap.newKeySet();

    private SignalRHub(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        SignalRHub h = new SignalRHub(store);
        s.route("GET", "/signalr/negotiate", h::negotiate);
        s.route("GET", "/signalr/connect", h::connect);
        s.route("GET", "/signalr/reconnect", h::connect);
        s.route("GET", "/signalr/start", r -> h.started(r, "started"));
        s.route("GET", "/signalr/ping", r -> h.started(r, "pong"));
        s.route("POST", "/signalr/abort", h::abort);
        s.route("POST", "/signalr/send", r -> Reply.ok(new JsonObject()));
    }

    private JsonObject user(Request r) {
        JsonObject user = store.session(r.param("token"));
        if (user == null) throw new BackendServer.Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return user;
    }

    private Reply negotiate(Request r) {
        JsonObject user = user(r);
        int companyId = r.requiredInt("companyId");
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền xem công ty " + companyId);
        String token = UUID.randomUUID().toString();
        open.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("Url", "/signalr");
        o.addProperty("ConnectionToken", token);
        o.addProperty("ConnectionId", token);
        o.addProperty("KeepAliveTimeout", 20.0);
        o.addProperty("DisconnectTimeout", 30.0);
        o.addProperty("ConnectionTimeout", 110.0);
        o.addProperty("TryWebSockets", false);
        o.addProperty("ProtocolVersion", "1.3");
        o.addProperty("TransportConnectTimeout", 5.0);
        o.addProperty("LongPollDelay", 0.0);
        return Reply.ok(o);
    }

    private Reply started(Request r, String word) {
        if (!open.contains(r.required("connectionToken"))) return Reply.error(400, "Kết nối không tồn tại");
        JsonObject o = new JsonObject();
        o.addProperty("Response", word);
        return Reply.ok(o);
    }

    private Reply abort(Request r) {
        open.remove(r.param("connectionToken"));
        return Reply.ok(new JsonObject());
    }

    /** The server-sent event stream: "initialized", then the Update messages until the client goes away. */
    private Reply connect(Request r) {
        String token = r.required("connectionToken");
        if (!open.contains(token)) return Reply.error(400, "Kết nối không tồn tại");
        user(r);
        int companyId = r.requiredInt("companyId");
        String group = r.param("groupId");
        int groupId = group == null || group.isEmpty() ? -1 : Integer.parseInt(group.trim());
        HttpExchange ex = r.exchange;
        int message = 0;
        long opened = System.currentTimeMillis();
        try {
            ex.getResponseHeaders().set("Content-Type", "text/event-stream");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            OutputStream os = ex.getResponseBody();
            send(os, "initialized");
            System.out.println("SignalR " + HUB + " connected: company " + companyId + ", group " + groupId);
            while (open.contains(token)) {
                Thread.sleep(tick);
                JsonArray changed = step(companyId, groupId, (System.currentTimeMillis() - opened) / 1000.0);
                JsonObject m = new JsonObject();
                m.addProperty("C", "d-" + token.substring(0, 8) + ",0|" + (++message) + ",0");
                JsonArray calls = new JsonArray();
                for (JsonElement v : changed) {
                    JsonObject call = new JsonObject();
                    call.addProperty("H", HUB);
                    call.addProperty("M", "Update");
                    JsonArray args = new JsonArray();
                    args.add(v);
                    call.add("A", args);
                    calls.add(call);
                }
                m.add("M", calls);
                send(os, calls.size() == 0 ? "{}" : BackendServer.GSON.toJson(m));
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            open.remove(token);
            ex.close();
        }
        return Reply.ok(new JsonObject());
    }

    private static void send(OutputStream os, String data) throws IOException {
        os.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    /**
     * The running vehicles of the company/group as they are after running for the given seconds
     * since the connection opened: km today and km of the trip grown by the distance run at their
     * speed, update times now. The stored records stay as they are (other clients read them).
     */
    private JsonArray step(int companyId, int groupId, double seconds) {
        JsonArray changed = new JsonArray();
        String now = Store.FORMAT.format(LocalDateTime.now().withNano(0));
        for (JsonElement e : store.select("vehicles", v -> v.get("CompanyId").getAsInt() == companyId
                && (groupId <= 0 || v.get("GroupId").getAsInt() == groupId))) {
            JsonObject v = e.getAsJsonObject();
            double speed = number(v, "Speed");
            if (!bool(v, "TrangThaiMay") || bool(v, "Lostgsm") || speed <= 0) continue;
            double meters = speed / 3.6 * seconds;
            v.addProperty("KmNgay", Math.round(number(v, "KmNgay") + meters));
            v.addProperty("KmCuoc", Math.round(number(v, "KmCuoc") + meters));
            v.addProperty("TimeUpdate", now);
            v.addProperty("LastUpdate", now);
            changed.add(v);
        }
        return changed;
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
