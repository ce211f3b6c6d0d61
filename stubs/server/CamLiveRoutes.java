// Stand-in backend's live view, playback and cloud video routes (see BackendServer): the stream server's /api/video/ commands, with plain answers for the devices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * The stream server on live1.tracker.example:4430 (/api/video/...). The camera devices and the
 * media server are not rebuilt: a live or playback request of a channel that answers (cameraDevices
 * Online) opens a session of the run and gets an rtmp link; an offline channel gets an error. A
 * device plays live or plays back, not both: a request of the other kind gets status 6 with the
 * sessions that hold it. Playback lists the day's spans of data-camlive's recordings (epoch
 * seconds); an upload request becomes an upload that advances 25% per second and then adds a
 * clip to videoLogs. Answers use the app's lower-case names: status 1 is success.
 */
public final class CamLiveRoutes {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private final Store store;
    /** serial/channel -> the session (token, ip, endUserDevice, lastTimeRequest). */
    private final Map<String, JsonObject> live = new LinkedHashMap<>();
    private final Map<String, JsonObject> playback = new LinkedHashMap<>();
    /** serial -> the last upload {camera, time, started (ms)}. */
    private final Map<String, JsonObject> uploads = new LinkedHashMap<>();

    private CamLiveRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        CamLiveRoutes c = new CamLiveRoutes(store);
        s.route("GET", "/api/video/playStreamv2", c::playStream);
        s.route("GET", "/api/video/playbackv2", c::playback);
        s.route("GET", "/api/video/stopstream", r -> c.stop(r, c.live));
        s.route("GET", "/api/video/stopplayback", r -> c.stop(r, c.playback));
        s.route("GET", "/api/video/getDetailDeviceStreamingByDevice", c::detail);
        s.route("GET", "/api/video/getListPlaybackForMenuPlayback", c::listPlayback);
        s.route("GET", "/api/video/checkVideoUpload", c::checkUpload);
        s.route("GET", "/api/video/uploadFileToServerRequest", c::upload);
        s.route("GET", "/api/video/getListVideoLogs", c::videoLogs);
        s.route("GET", "/videos/*", c::videoFile);
    }

    private static JsonObject status(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("description", description);
        return o;
    }

    private String token(Request r) {
        String token = r.header("token");
        if (store.session(token) == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return token;
    }

    /** The vehicle's camera record (cameraDevices) and whether the 0-based channel answers. */
    private boolean online(String serial, int channel) {
        JsonObject device = store.find("cameraDevices", "Serial", serial);
        if (device == null) return false;
        for (JsonElement e : device.getAsJsonArray("Online")) {
            if (e.getAsInt() == channel + 1) return true;
        }
        return false;
    }

    private static JsonObject session(String serial, int channel, String token, String endUser) {
        JsonObject s = new JsonObject();
        s.addProperty("device", serial);
        s.addProperty("camera", channel);
        s.addProperty("token", token);
        s.addProperty("ip", "127.0.0.1");
        s.addProperty("endUserDevice", endUser);
        s.addProperty("lastTimeRequest", Store.FORMAT.format(LocalDateTime.now().withNano(0)));
        return s;
    }

    /** The sessions of the device in the map, as PlayBackDataStatus {device, camera, userResquestStreamList}. */
    private static JsonArray sessions(Map<String, JsonObject> map, String serial) {
        JsonArray data = new JsonArray();
        for (JsonObject s : map.values()) {
            if (!s.get("device").getAsString().equals(serial)) continue;
            JsonObject item = new JsonObject();
            item.add("device", s.get("device"));
            item.add("camera", s.get("camera"));
            JsonArray users = new JsonArray();
            users.add(s);
            item.add("userResquestStreamList", users);
            data.add(item);
        }
        return data;
    }

    private static String link(String kind, String serial, int channel) {
        return "rtmp://live1.tracker.example/" + kind + "/" + serial + "_" + channel;
    }

    /** StreamResponse: 1 with the link, 6 while the device plays back, 0 for a channel that does not answer. */
    private synchronized Reply playStream(Request r) {
        String token = token(r);
        String serial = r.required("device");
        int channel = r.requiredInt("camera");
        JsonArray back = sessions(playback, serial);
        if (back.size() > 0) {
            JsonObject o = status(6, "Thiết bị đang ở chế độ xem lại");
            JsonObject first = back.get(0).getAsJsonObject().getAsJsonArray("userResquestStreamList").get(0).getAsJsonObject();
            o.add("data", first);
            return Reply.ok(o);
        }
        if (!online(serial, channel)) {
            return Reply.ok(status(0, "Camera " + (channel + 1) + " không phản hồi, vui lòng thử lại sau"));
        }
        JsonObject s = session(serial, channel, token, r.param("endUserDevice"));
        live.put(serial + "/" + channel, s);
        JsonObject o = status(1, "");
        o.addProperty("rtmp", link("live", serial, channel));
        o.addProperty("url", link("live", serial, channel));
        o.addProperty("error", false);
        o.add("data", s);
        JsonObject more = store.find("streamMoreInfo", "Serial", serial);
        if (more != null) {
            JsonObject info = new JsonObject();
            info.add("t", more.get("t"));
            info.add("e", more.get("e"));
            o.add("moreInfo", info);
        }
        return Reply.ok(o);
    }

    /** PlayBackV2Response: 6 while the device is live, 1 inside a recorded span, 0 elsewhere. */
    private synchronized Reply playback(Request r) {
        String token = token(r);
        String serial = r.required("device");
        int channel = r.requiredInt("camera");
        long time = r.requiredInt("time");
        JsonArray liveNow = sessions(live, serial);
        if (liveNow.size() > 0) {
            JsonObject o = status(6, "Thiết bị đang phát trực tiếp");
            o.add("data", liveNow);
            return Reply.ok(o);
        }
        LocalDateTime at = LocalDateTime.ofEpochSecond(time, 0, ZONE.getRules().getOffset(java.time.Instant.ofEpochSecond(time)));
        boolean recorded = false;
        for (long[] span : spans(serial, channel, at.toLocalDate())) {
            if (time >= span[0] && time < span[1]) recorded = true;
        }
        if (!recorded || !online(serial, channel)) {
            return Reply.ok(status(0, "Không có video tại thời điểm đã chọn"));
        }
        playback.put(serial + "/" + channel, session(serial, channel, token, r.param("endUserDevice")));
        JsonObject o = status(1, "");
        o.addProperty("rtmp", link("playback", serial, channel) + "_" + time);
        o.addProperty("url", link("playback", serial, channel) + "_" + time);
        return Reply.ok(o);
    }

    private synchronized Reply stop(Request r, Map<String, JsonObject> map) {
        token(r);
        map.remove(r.required("device") + "/" + r.requiredInt("camera"));
        return Reply.ok(status(1, ""));
    }

    /** DetailStream: the device's live sessions. */
    private synchronized Reply detail(Request r) {
        token(r);
        JsonObject o = status(1, "");
        o.add("data", sessions(live, r.required("device")));
        return Reply.ok(o);
    }

    /** The recorded spans of the channel on the day, as epoch seconds, cut at now. */
    private java.util.List<long[]> spans(String serial, int channel, LocalDate day) {
        java.util.List<long[]> out = new java.util.ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : store.select("recordings", x -> x.get("Serial").getAsString().equals(serial) && x.get("Camera").getAsInt() == channel)) {
            for (JsonElement span : e.getAsJsonObject().getAsJsonArray("Spans")) {
                String[] parts = span.getAsString().split("-");
                long begin = day.atTime(LocalTime.parse(parts[0])).atZone(ZONE).toEpochSecond();
                long end = Math.min(now, day.atTime(LocalTime.parse(parts[1])).atZone(ZONE).toEpochSecond());
                if (end > begin) out.add(new long[]{begin, end});
            }
        }
        return out;
    }

    /** PlayBackResponse {data: {device, time, timeUpdate, videoInterval: [{camera, interval: [{begin, end}]}]}}. */
    private synchronized Reply listPlayback(Request r) {
        token(r);
        String serial = r.required("device");
        LocalDateTime day = Store.parseTime(r.required("time"));
        if (day == null) return Reply.ok(status(0, "Ngày không hợp lệ"));
        JsonObject device = store.find("cameraDevices", "Serial", serial);
        if (device == null) return Reply.ok(status(0, "Không thể kết nối đến thiết bị %s vui lòng thử lại sau"));
        JsonArray intervals = new JsonArray();
        for (int channel = 0; channel < 4; channel++) {
            java.util.List<long[]> spans = spans(serial, channel, day.toLocalDate());
            if (spans.isEmpty()) continue;
            JsonArray list = new JsonArray();
            for (long[] span : spans) {
                JsonObject i = new JsonObject();
                i.addProperty("begin", span[0]);
                i.addProperty("end", span[1]);
                list.add(i);
            }
            JsonObject vi = new JsonObject();
            vi.addProperty("camera", channel);
            vi.add("interval", list);
            intervals.add(vi);
        }
        JsonObject data = new JsonObject();
        data.addProperty("device", serial);
        data.addProperty("time", r.required("time"));
        data.addProperty("timeUpdate", Store.FORMAT.format(LocalDateTime.now().withNano(0)));
        data.add("videoInterval", intervals);
        JsonObject o = status(1, "");
        o.add("data", data);
        return Reply.ok(o);
    }

    /** The upload as the app reads it; a finished one adds its clip to videoLogs once. */
    private JsonObject uploadState(String serial) {
        JsonObject u = uploads.get(serial);
        JsonObject out = new JsonObject();
        if (u == null) {
            out.addProperty("camera", 0);
            out.addProperty("time", 0);
            out.addProperty("uploadingFile", false);
            out.addProperty("percent", 0);
            return out;
        }
        int percent = (int) Math.min(100, (System.currentTimeMillis() - u.get("started").getAsLong()) / 40);
        if (percent >= 100 && !u.has("done")) {
            u.addProperty("done", true);
            JsonObject clip = new JsonObject();
            clip.addProperty("Serial", serial);
            clip.add("Camera", u.get("camera"));
            long t = u.get("time").getAsLong();
            clip.addProperty("Time", Store.FORMAT.format(LocalDateTime.ofEpochSecond(t, 0, ZONE.getRules().getOffset(java.time.Instant.ofEpochSecond(t)))));
            store.array("videoLogs").add(clip);
        }
        out.add("camera", u.get("camera"));
        out.add("time", u.get("time"));
        out.addProperty("uploadingFile", percent < 100);
        out.addProperty("percent", percent);
        return out;
    }

    private synchronized Reply checkUpload(Request r) {
        token(r);
        JsonObject o = status(1, "");
        o.add("upload", uploadState(r.required("device")));
        return Reply.ok(o);
    }

    /** UploadFileResponse: 1 and the new upload, 0 while another one runs or for a channel that does not answer. */
    private synchronized Reply upload(Request r) {
        token(r);
        String serial = r.required("device");
        int channel = r.requiredInt("camera");
        if (uploadState(serial).get("uploadingFile").getAsBoolean()) {
            return Reply.ok(status(0, "Thiết bị đang tải lên một video khác"));
        }
        if (!online(serial, channel)) return Reply.ok(status(0, "Camera không phản hồi"));
        JsonObject u = new JsonObject();
        u.addProperty("camera", channel);
        u.addProperty("time", r.requiredInt("beginTime"));
        u.addProperty("started", System.currentTimeMillis());
        uploads.put(serial, u);
        JsonObject o = status(1, "");
        o.add("upload", uploadState(serial));
        return Reply.ok(o);
    }

    /** VideoLogResponse {data: [{cameraIndex, time, url}]}: the channel's clips in [begin, end]. */
    private synchronized Reply videoLogs(Request r) {
        token(r);
        String serial = r.required("device");
        int channel = r.requiredInt("camera");
        LocalDateTime begin = Store.parseTime(r.required("begin"));
        LocalDateTime end = Store.parseTime(r.required("end"));
        JsonArray data = new JsonArray();
        for (JsonElement e : store.select("videoLogs", x -> x.get("Serial").getAsString().equals(serial) && x.get("Camera").getAsInt() == channel)) {
            LocalDateTime t = Store.time(e.getAsJsonObject(), "Time");
            if (t == null || (begin != null && t.isBefore(begin)) || (end != null && t.isAfter(end))) continue;
            JsonObject v = new JsonObject();
            v.addProperty("cameraIndex", channel);
            v.addProperty("time", Store.FORMAT.format(t));
            v.addProperty("url", "/videos/" + serial + "_" + channel + "_" + t.toString().replaceAll("\\D", "") + ".mp4");
            data.add(v);
        }
        JsonObject o = status(1, "");
        o.add("data", data);
        return Reply.ok(o);
    }

    /** A clip's file: a few placeholder bytes (the media server is not rebuilt). */
    private synchronized Reply videoFile(Request r) {
        Reply reply = Reply.ok(null);
        reply.bytes = ("stand-in clip " + r.path).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        reply.type = "video/mp4";
        return reply;
    }
}
