// Stand-in backend's report endpoints (see BackendServer): daily summaries, trips, stops, fuel and temperature logs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * Each answer holds the records of data-reports.json whose serial belongs to the requested company
 * (a company the user may see) and whose time lies in the requested range; the daily records are
 * kept by day. Errors as CoreRoutes: 401 bad token, 400 missing or bad parameter, 403 other company.
 */
public final class ReportsRoutes {
    private final Store store;

    private ReportsRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        ReportsRoutes c = new ReportsRoutes(store);
        s.route("POST", "/api/Qc31Report/GeneralCompanyReportBySerial", r -> c.daily(r, "reportGeneral", "GeneralReportList"));
        s.route("POST", "/api/Qc31Report/GeneralCompanyReportBySerialV3", r -> c.daily(r, "reportGeneral", "GeneralCompanyReportList"));
        s.route("GET", "/api/LogManager/DeviceSessionLogBySerial", r -> c.timed(r, "reportTrips", "EndTime", "DeviceSessionLogList"));
        s.route("GET", "/api/Qc31Report/GetDevicePauseBySerial", r -> c.timed(r, "reportStops", "BeginTime", "DevicePauseLogList"));
        s.route("POST", "/api/LogManager/TongHopNlBySerialListV2", r -> c.daily(r, "reportFuel", "TongHopNlTranfers"));
        s.route("POST", "/api/LogManager/TongHopNlTheoGio", c::fuelByTime);
        s.route("POST", "/api/LogManager/TtNhienLieuBySerial", c::fuelLog);
        s.route("GET", "/api/CanhBao/LayThongTinLogCanhBaoNhietDoTheoXe", c::temperatureAlerts);
        s.route("GET", "/api/Device/GetDeviceTripBySerial", r -> c.timed(r, "reportTemperatureTrack", "TimeUpdate", "DeviceTripList"));
    }

    private static JsonObject status(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Description", description);
        return o;
    }

    /** The company of the request, after checking the token and that the user may see it. */
    private int company(Request r, String param) {
        JsonObject user = store.session(r.header("token"));
        if (user == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        int id = r.requiredInt(param);
        if (!store.canSee(user, id)) throw new Fail(Reply.error(403, "Không có quyền xem công ty " + id));
        return id;
    }

    private static LocalDateTime time(Request r, String param) {
        LocalDateTime t = Store.parseTime(r.required(param));
        if (t == null) throw new Fail(Reply.error(400, "Tham số " + param + " không hợp lệ: " + r.param(param)));
        return t;
    }

    /** The serials asked for (query serial, or the JSON array body) that are vehicles of the company. */
    private List<String> serials(Request r, int companyId) {
        List<String> asked = new ArrayList<>();
        if (r.param("serial") != null) {
            asked.add(r.param("serial"));
        } else {
            JsonElement body = r.json();
            if (!body.isJsonArray()) throw new Fail(Reply.error(400, "Thiếu danh sách serial"));
            for (JsonElement e : body.getAsJsonArray()) asked.add(e.getAsString());
        }
        List<String> out = new ArrayList<>();
        for (String serial : asked) {
            JsonObject v = store.find("vehicles", "Serial", serial);
            if (v != null && v.get("CompanyId").getAsInt() == companyId) out.add(serial);
        }
        return out;
    }

    private static boolean within(LocalDateTime t, LocalDateTime from, LocalDateTime to) {
        return t != null && !t.isBefore(from) && !t.isAfter(to);
    }

    /** Daily records (DateTime) of the serials whose day lies between the days of the range. */
    private Reply daily(Request r, String list, String key) {
        int companyId = company(r, "companyId");
        List<String> serials = serials(r, companyId);
        LocalDate from = time(r, "beginTime").toLocalDate();
        LocalDate to = time(r, "endTime").toLocalDate();
        JsonObject o = status(1, "");
        o.add(key, store.select(list, x -> {
            LocalDateTime t = Store.time(x, "DateTime");
            return serials.contains(x.get("Serial").getAsString()) && t != null
                    && !t.toLocalDate().isBefore(from) && !t.toLocalDate().isAfter(to);
        }));
        return Reply.ok(o);
    }

    /** Records of one serial whose time field lies in the range. */
    private Reply timed(Request r, String list, String field, String key) {
        int companyId = company(r, "companyId");
        List<String> serials = serials(r, companyId);
        LocalDateTime from = time(r, "beginTime");
        LocalDateTime to = time(r, "endTime");
        JsonObject o = status(1, "");
        o.add(key, store.select(list, x -> serials.contains(x.get("Serial").getAsString()) && within(Store.time(x, field), from, to)));
        return Reply.ok(o);
    }

    /** Fuel days by exact time: the day records of the range, their fuel events kept within the hours asked. */
    private Reply fuelByTime(Request r) {
        int companyId = company(r, "companyId");
        List<String> serials = serials(r, companyId);
        LocalDateTime from = time(r, "beginTime");
        LocalDateTime to = time(r, "endTime");
        JsonArray days = store.select("reportFuel", x -> {
            LocalDateTime t = Store.time(x, "DateTime");
            return serials.contains(x.get("Serial").getAsString()) && t != null
                    && !t.toLocalDate().isBefore(from.toLocalDate()) && !t.toLocalDate().isAfter(to.toLocalDate());
        });
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            if (!day.has("FuelValue")) continue;
            String[] values = day.get("FuelValue").getAsString().split(";");
            String[] times = day.get("ThayDoiNlTime").getAsString().split(";");
            String[] places = day.get("ActionLocation").getAsString().split(";");
            String date = day.get("DateTime").getAsString().substring(0, 10);
            List<String> v = new ArrayList<>(), t = new ArrayList<>(), p = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                if (within(Store.parseTime(date + " " + times[i].trim()), from, to)) {
                    v.add(values[i]);
                    t.add(times[i]);
                    p.add(places[i]);
                }
            }
            day.remove("FuelValue");
            day.remove("ThayDoiNlTime");
            day.remove("ActionLocation");
            if (!v.isEmpty()) {
                day.addProperty("FuelValue", String.join(";", v));
                day.addProperty("ThayDoiNlTime", String.join(";", t));
                day.addProperty("ActionLocation", String.join(";", p));
            }
        }
        JsonObject o = status(1, "");
        o.add("TongHopNlTranfers", days);
        return Reply.ok(o);
    }

    /** BcNhienLieuTranferResponse: the fuel log points of the range and the tank size of the vehicle. */
    private Reply fuelLog(Request r) {
        int companyId = company(r, "companyId");
        List<String> serials = serials(r, companyId);
        LocalDateTime from = time(r, "beginTime");
        LocalDateTime to = time(r, "endTime");
        JsonObject o = status(1, "");
        o.add("BcNhienLieuTranfers", store.select("reportFuelLog",
                x -> serials.contains(x.get("Serial").getAsString()) && within(Store.time(x, "TimeUpdate"), from, to)));
        int tank = 0;
        for (JsonElement e : store.array("reportFuel")) {
            JsonObject day = e.getAsJsonObject();
            if (serials.contains(day.get("Serial").getAsString()) && day.has("DungTichBinh")) tank = day.get("DungTichBinh").getAsInt();
        }
        o.addProperty("DungTichBinh", tank);
        return Reply.ok(o);
    }

    /** NhietDoInfoResponse {Status, Data}: alerts of the serial ending in the range (query idCongTy, serial, begin, end). */
    private Reply temperatureAlerts(Request r) {
        int companyId = company(r, "idCongTy");
        List<String> serials = serials(r, companyId);
        LocalDateTime from = time(r, "begin");
        LocalDateTime to = time(r, "end");
        JsonObject o = status(1, "");
        o.add("Data", store.select("reportTemperatureAlerts",
                x -> serials.contains(x.get("Serial").getAsString()) && within(Store.time(x, "TimeEnd"), from, to)));
        return Reply.ok(o);
    }
}
