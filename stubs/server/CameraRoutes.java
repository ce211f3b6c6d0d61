// Stand-in backend's camera hub routes (see BackendServer): camera lists, snapshot logs and their images.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * The camera vehicles of a company or group (api/Camera/GetCameraByGroupId, Device/...ForMenuImg) and
 * their snapshots: every SnapshotEveryMinutes of cameraDevices, counted from the start of the day, each online
 * channel takes one, up to now, inside the asked range. Old storage (LogManager/CameraLogBySerialV2) serves them
 * through the image proxy (api/Image/GetImageTaiXe), the new one (CameraLog/GetListImage) from
 * storage.example/img/. Images are small PNGs drawn here: the channel's colour with the plate, channel and time.
 */
public class CameraRoutes {
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter FILE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern IMAGE = Pattern.compile("camera/(\\w+)/(\\d+)/(\\d{14})\\.png");
    private static final Color[] CHANNEL = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00), new Color(0x8E24AA)};
    private static final int MAX_LOGS = 1000;

    private final Store store;

    private CameraRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        System.setProperty("java.awt.headless", "true");
        CameraRoutes c = new CameraRoutes(store);
        s.route("GET", "/api/Camera/GetCameraByGroupId", c::cameras);
        s.route("GET", "/api/Device/GetByCompanyIdForMenuImg", r -> c.devices(r, "idCompany", null));
        s.route("GET", "/api/Device/GetByGroupIdForMenuImg", r -> c.devices(r, "companyId", "groupId"));
        s.route("GET", "/api/LogManager/CameraLogBySerialV2", r -> c.logs(r, false));
        s.route("GET", "/api/CameraLog/GetListImage", r -> c.logs(r, true));
        s.route("GET", "/api/Image/GetImageTaiXe", c::proxyImage);
        s.route("GET", "/img/*", r -> c.image(r.path.substring(r.path.indexOf("/img/") + 5)));
    }

    private JsonObject user(Request r, String token) {
        JsonObject user = store.session(token);
        if (user == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return user;
    }

    private int company(Request r, JsonObject user, String param) {
        int id = r.requiredInt(param);
        if (!store.canSee(user, id)) throw new Fail(Reply.error(403, "Không có quyền xem công ty " + id));
        return id;
    }

    private static JsonObject status(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Description", description);
        return o;
    }

    /** The camera vehicles of the company, of one group when the id is above 0. */
    private JsonArray cameraVehicles(int companyId, int groupId) {
        return store.select("vehicles", v -> v.get("CompanyId").getAsInt() == companyId
                && (groupId <= 0 || v.get("GroupId").getAsInt() == groupId)
                && v.has("IsCamera") && v.get("IsCamera").getAsBoolean());
    }

    /** CameraResponse {Status, Data: [Camera {Serial, Bs, Cameras: [{Key, Value, Error, Maxcount}], TN, CameraUsing, ServicePack}]}. */
    private Reply cameras(Request r) {
        JsonObject user = user(r, r.header("token"));
        int companyId = company(r, user, "companyId");
        int groupId = r.requiredInt("groupId");
        JsonArray data = new JsonArray();
        for (JsonElement e : cameraVehicles(companyId, groupId)) {
            JsonObject v = e.getAsJsonObject();
            JsonObject device = store.find("cameraDevices", "Serial", v.get("Serial").getAsString());
            JsonObject cluster = new JsonObject();
            cluster.addProperty("Key", v.get("Serial").getAsString());
            cluster.add("Value", device == null ? new JsonArray() : device.get("Online"));
            cluster.add("Error", device == null ? new JsonArray() : device.get("Offline"));
            cluster.addProperty("Maxcount", v.getAsJsonObject("DeviceType").get("CameraCount").getAsInt());
            JsonArray clusters = new JsonArray();
            clusters.add(cluster);
            JsonObject camera = new JsonObject();
            camera.add("Serial", v.get("Serial"));
            camera.add("Bs", v.get("Bs"));
            camera.add("Cameras", clusters);
            JsonObject tn = new JsonObject();
            tn.addProperty("ThuAm", device != null && device.get("ThuAm").getAsBoolean());
            camera.add("TN", tn);
            camera.add("CameraUsing", v.get("CameraUsing"));
            camera.add("ServicePack", v.get("ServicePack"));
            data.add(camera);
        }
        JsonObject o = status(1, "");
        o.add("Data", data);
        return Reply.ok(o);
    }

    /** DeviceResponse {Status, DeviceList} of the camera vehicles (the image and camera menus list only these). */
    private Reply devices(Request r, String companyParam, String groupParam) {
        JsonObject user = user(r, r.header("token"));
        int companyId = company(r, user, companyParam);
        int groupId = groupParam == null ? -1 : r.requiredInt(groupParam);
        JsonObject o = status(1, "");
        o.add("DeviceList", cameraVehicles(companyId, groupId));
        return Reply.ok(o);
    }

    private static LocalDateTime asked(Request r, String name) {
        try {
            return LocalDateTime.parse(r.required(name).replace('T', ' '), ASKED);
        } catch (DateTimeParseException e) {
            throw new Fail(Reply.error(400, "Thời gian không hợp lệ: " + r.param(name)));
        }
    }

    /**
     * {Status, CameraLogList}: the snapshots of the serial between beginTime and endTime (not after now),
     * newest first; the vehicle must be one of a company the user may see.
     */
    private Reply logs(Request r, boolean newStorage) {
        JsonObject user = user(r, r.header("token"));
        String serial = r.required("serial");
        LocalDateTime begin = asked(r, "beginTime");
        LocalDateTime end = asked(r, "endTime");
        JsonObject vehicle = store.find("vehicles", "Serial", serial);
        if (vehicle == null || !store.canSee(user, vehicle.get("CompanyId").getAsInt())
                || (!newStorage && r.param("companyId") != null && vehicle.get("CompanyId").getAsInt() != r.requiredInt("companyId"))) {
            return Reply.ok(status(0, "Không tìm thấy xe " + serial));
        }
        JsonObject device = store.find("cameraDevices", "Serial", serial);
        JsonArray list = new JsonArray();
        if (device != null) {
            int every = device.get("SnapshotEveryMinutes").getAsInt();
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime last = end.isAfter(now) ? now : end;
            LocalDateTime t = last.truncatedTo(ChronoUnit.DAYS);
            while (t.plusMinutes(every).compareTo(last) <= 0) t = t.plusMinutes(every);
            JsonObject location = vehicle.getAsJsonObject("Location");
            while (!t.isBefore(begin) && list.size() < MAX_LOGS) {
                for (JsonElement ch : device.getAsJsonArray("Online")) {
                    list.add(log(vehicle, location, ch.getAsInt(), t, newStorage));
                }
                t = t.minusMinutes(every);
            }
        }
        JsonObject o = status(1, "");
        o.add("CameraLogList", list);
        return Reply.ok(o);
    }

    private static JsonObject log(JsonObject vehicle, JsonObject location, int channel, LocalDateTime time, boolean newStorage) {
        String serial = vehicle.get("Serial").getAsString();
        String path = "camera/" + serial + "/" + channel + "/" + time.format(FILE) + ".png";
        // The vehicle drifts a little along the day so that each snapshot has its own place.
        double drift = (time.getHour() * 60 + time.getMinute()) / 1440.0 * 0.02;
        JsonObject place = new JsonObject();
        place.addProperty("Lat", location.get("Lat").getAsDouble() + drift);
        place.addProperty("Lng", location.get("Lng").getAsDouble() + drift);
        JsonObject o = new JsonObject();
        o.addProperty("Id", serial + "-" + channel + "-" + time.format(FILE));
        o.addProperty("Serial", serial);
        o.add("Bs", vehicle.get("Bs"));
        o.addProperty("TimeUpdate", time.format(Store.FORMAT));
        o.addProperty("ReceivingTime", time.plusSeconds(5).format(Store.FORMAT));
        o.addProperty("ImagePath", path);
        o.addProperty("CameraLocation", channel);
        o.add("Location", place);
        o.addProperty("Speed", vehicle.has("Speed") ? vehicle.get("Speed").getAsInt() : 0);
        o.add("CompanyId", vehicle.get("CompanyId"));
        if (newStorage) {
            o.addProperty("HostServer", "storage.example");
            o.addProperty("Alias", "img");
            o.addProperty("PreviewImagePath", path);
        }
        return o;
    }

    /** The image of parameter url for a valid api_key (the old storage's proxy). */
    private Reply proxyImage(Request r) {
        user(r, r.param("api_key"));
        return image(r.required("url"));
    }

    /** A PNG of the snapshot named by its path, or 404 for a path that names none. */
    private Reply image(String path) {
        Matcher m = IMAGE.matcher(path);
        if (!m.matches() || store.find("cameraDevices", "Serial", m.group(1)) == null) {
            return Reply.error(404, "Không tìm thấy hình " + path);
        }
        JsonObject vehicle = store.find("vehicles", "Serial", m.group(1));
        int channel = Integer.parseInt(m.group(2));
        LocalDateTime time = LocalDateTime.parse(m.group(3), FILE);
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(CHANNEL[(channel - 1) % CHANNEL.length]);
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString(vehicle == null ? m.group(1) : vehicle.get("Bs").getAsString(), 12, 30);
        g.drawString("CAM " + channel, 12, 60);
        g.drawString(time.format(ASKED), 12, 165);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return Reply.error(500, "Không tạo được hình");
        }
        Reply reply = new Reply(200, null);
        reply.bytes = out.toByteArray();
        reply.type = "image/png";
        return reply;
    }
}
