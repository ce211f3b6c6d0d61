// Stand-in backend's endpoints for the map area (see BackendServer): vehicle search by lambda, check points and check zones.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/** Same answer shapes and token rules as CoreRoutes: Status 1 and the data, Status 0 and a Description, 401 for a bad token. */
public final class MapRoutes {
    private static final Pattern PLATE = Pattern.compile("m\\.Bs\\s*<>\\s*null\\s+AND\\s+m\\.Bs\\.Contains\\(\"((?:[^\"]|\"\")*)\"\\)\\s*=\\s*true", Pattern.CASE_INSENSITIVE);
    private static final Pattern SERIAL = Pattern.compile("m\\.Serial\\s*=\\s*\"((?:[^\"]|\"\")*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern PHONE = Pattern.compile("m\\.DeviceSimInfo\\s*<>\\s*null.*PhoneNumber\\.Contains\\(\"((?:[^\"]|\"\")*)\"\\)\\s*=\\s*true", Pattern.CASE_INSENSITIVE);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final Store store;

    private MapRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        MapRoutes m = new MapRoutes(store);
        s.route("GET", "/api/Tool/SearchDeviceLambdaV3", m::search);
        s.route("GET", "/api/GpsCheckPoint/GpsCheckPointByCompany", r -> m.ofCompany(r, "checkPoints", "GpsCheckPointTranfers"));
        s.route("GET", "/api/CheckZone/GetCheckZoneByCompany", r -> m.ofCompany(r, "checkZones", "CheckZoneList"));
    }

    private static JsonObject status(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Description", description);
        return o;
    }

    private JsonObject user(Request r) {
        JsonObject user = store.session(r.header("token"));
        if (user == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return user;
    }

    /** The company's records of a list (check points or zones), in {Status, listKey}. */
    private Reply ofCompany(Request r, String list, String listKey) {
        JsonObject user = user(r);
        int companyId = r.requiredInt("companyId");
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền xem công ty " + companyId);
        JsonObject o = status(1, "");
        o.add(listKey, store.select(list, p -> p.get("CompanyId").getAsInt() == companyId));
        return Reply.ok(o);
    }

    /**
     * DeviceLambdaTranferResponse {Status, DeviceLambdaTranfers}: the vehicles of the user's companies whose plate
     * contains, serial equals or device phone contains the value of the lambda (the three forms the app builds; a
     * quote in the value is written twice).
     */
    private Reply search(Request r) {
        JsonObject user = user(r);
        String lambda = r.required("lambdaFunction").trim();
        Matcher plate = PLATE.matcher(lambda), serial = SERIAL.matcher(lambda), phone = PHONE.matcher(lambda);
        final String field, value;
        final boolean exact;
        if (plate.matches()) { field = "Bs"; value = plate.group(1).replace("\"\"", "\""); exact = false; }
        else if (serial.matches()) { field = "Serial"; value = serial.group(1).replace("\"\"", "\""); exact = true; }
        else if (phone.matches()) { field = "Phone"; value = phone.group(1).replace("\"\"", "\""); exact = false; }
        else return Reply.ok(status(0, "Biểu thức tìm kiếm không được hỗ trợ"));
        JsonObject o = status(1, "");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonElement e : store.select("vehicles", v -> {
            JsonElement f = v.get(field);
            if (f == null || f.isJsonNull() || !store.canSee(user, v.get("CompanyId").getAsInt())) return false;
            return exact ? f.getAsString().equals(value) : f.getAsString().contains(value);
        })) {
            list.add(tranfer(e.getAsJsonObject()));
        }
        o.add("DeviceLambdaTranfers", list);
        return Reply.ok(o);
    }

    private static String text(JsonObject v, String key) {
        JsonElement e = v.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String day(JsonObject v, String key, DateTimeFormatter f) {
        LocalDateTime t = Store.time(v, key);
        return t == null ? "" : f.format(t);
    }

    /** A vehicle record in the DeviceLambdaTranfer shape, dates as the search card shows them. */
    private static JsonObject tranfer(JsonObject v) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"CompanyId", "CompanyName", "GroupId", "GroupName", "Id", "Serial", "Bs", "Version",
                "ModelName", "DeviceType", "ServicePack", "CameraUsing", "Seat", "TypeValue"}) {
            if (v.has(k)) t.add(k, v.get(k));
        }
        t.addProperty("PhoneDevice", text(v, "Phone"));
        t.addProperty("OwnerPhone", text(v, "SdtChuXe") == null ? "" : text(v, "SdtChuXe"));
        t.addProperty("DriverName", text(v, "NameDriver"));
        t.addProperty("IsCamera", v.has("IsCamera") && v.get("IsCamera").getAsBoolean());
        t.addProperty("IsOilUse", v.has("MucXang") && !v.get("MucXang").isJsonNull());
        t.addProperty("SimNgoai", v.has("SimNgoai") && v.get("SimNgoai").getAsBoolean());
        t.addProperty("CreateTime", day(v, "CreateTime", DAY));
        t.addProperty("MoneyTime", day(v, v.has("MoneyTime") ? "MoneyTime" : "CreateTime", DAY));
        t.addProperty("EndTime", day(v, "EndTime", DAY));
        LocalDateTime from = Store.time(v, v.has("MoneyTime") ? "MoneyTime" : "CreateTime"), to = Store.time(v, "EndTime");
        t.addProperty("MonthTime", from == null || to == null ? "" : ChronoUnit.MONTHS.between(from, to) + "");
        t.addProperty("UpdateTime", day(v, "TimeUpdate", DAY_TIME));
        t.addProperty("FuelCreateTime", text(v, "FuelCreateTime") == null ? "" : text(v, "FuelCreateTime"));
        t.addProperty("DeviceChangeDate", text(v, "DeviceChangeDate") == null ? "0001-01-01T00:00:00" : text(v, "DeviceChangeDate"));
        return t;
    }
}
