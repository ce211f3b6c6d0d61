// Stand-in backend's endpoints for drivers, driver cards and device declaration (see BackendServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * Drivers (list, add, update, delete) and the card-writing command of the main host; the device
 * declaration chain (stock serials, plate search, id/plate check, vehicle types, accounts of the
 * auth host, transfer of a stock device to a company as a new vehicle). Answers GeneralResponse
 * {Status, Message} for changes; 401 for a bad token, 403 for a company the user may not see.
 */
public final class DriversRoutes {
    private static final Pattern PLATE = Pattern.compile("m\\.Bs\\s*=\\s*\\(\"((?:[^\"]|\"\")*)\"\\)");
    private final Store store;

    private DriversRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        DriversRoutes d = new DriversRoutes(store);
        s.route("GET", "/api/Driver/GetDriverByCompany", d::drivers);
        s.route("POST", "/api/Driver/AddDriver", r -> d.saveDriver(r, true));
        s.route("PUT", "/api/Driver/UpdateDriver", r -> d.saveDriver(r, false));
        s.route("DELETE", "/api/Driver/DeleteDriver", d::deleteDriver);
        s.route("POST", "/api/SetupDevice/SetupDevive", d::writeCard);
        s.route("GET", "/api/Device/GetDeviceStateStart", d::stock);
        s.route("GET", "/api/Tool/SearchLambdaNoFilter", d::searchPlate);
        s.route("GET", "/api/device/CheckDoublicateIdBs", d::checkIdPlate);
        s.route("GET", "/api/DeviceModel/GetAll", d::deviceModels);
        s.route("POST", "/api/Device/ChangeCompanyDeviceStateStart", d::transfer);
        s.route("GET", "/Administration/GetAllUser", d::accounts);
        s.route("POST", "/Administration/CreateUser", r -> d.saveAccount(r, true));
        s.route("PUT", "/Administration/UpdateUser", r -> d.saveAccount(r, false));
    }

    private static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    /** The user of the token (Retrofit sends "token", the raw calls "Token": headers ignore case). */
    private JsonObject user(Request r) {
        JsonObject user = store.session(r.header("token"));
        if (user == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return user;
    }

    private int company(Request r, JsonObject user, String param) {
        int id = r.requiredInt(param);
        if (!store.canSee(user, id)) throw new Fail(Reply.error(403, "Không có quyền xem công ty " + id));
        return id;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private JsonObject body(Request r) {
        JsonElement e = r.json();
        if (!e.isJsonObject()) throw new Fail(Reply.error(400, "Thiếu dữ liệu"));
        return e.getAsJsonObject();
    }

    // ---- drivers ----

    /** DriversListResponse {Status, DriverList}: the drivers of the company, by name. */
    private Reply drivers(Request r) {
        int companyId = company(r, user(r), "companyId");
        JsonArray list = store.select("drivers", d -> number(d, "CompanyId") == companyId);
        JsonObject o = status(1, "");
        o.add("DriverList", list);
        return Reply.ok(o);
    }

    /**
     * Body TaiXeInfo. A name and a licence (GPLX) are needed; a licence is unique in its company.
     * Add gives the next Id; Update replaces the fields of the driver with that Id.
     */
    private Reply saveDriver(Request r, boolean add) {
        JsonObject user = user(r);
        JsonObject d = body(r);
        int companyId = number(d, "CompanyId");
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền xem công ty " + companyId);
        String name = text(d, "Name");
        String gplx = text(d, "Gplx");
        if (name.isEmpty() || gplx.isEmpty()) return Reply.ok(status(0, "Thiếu tên tài xế hoặc GPLX"));
        synchronized (store) {
            JsonArray drivers = store.array("drivers");
            JsonObject existing = null;
            int maxId = 0;
            for (JsonElement e : drivers) {
                JsonObject x = e.getAsJsonObject();
                maxId = Math.max(maxId, number(x, "Id"));
                if (!add && number(x, "Id") == number(d, "Id")) existing = x;
            }
            for (JsonElement e : drivers) {
                JsonObject x = e.getAsJsonObject();
                if (x != existing && number(x, "CompanyId") == companyId && text(x, "Gplx").equalsIgnoreCase(gplx)) {
                    return Reply.ok(status(0, "GPLX " + gplx + " đã có trong danh sách tài xế"));
                }
            }
            if (add) {
                d.addProperty("Id", maxId + 1);
                drivers.add(d);
                return Reply.ok(status(1, "Thêm tài xế thành công"));
            }
            if (existing == null) return Reply.ok(status(0, "Không tìm thấy tài xế"));
            // GroupId -1 leaves the driver in his group
            if (number(d, "GroupId") == -1) d.remove("GroupId");
            for (String key : d.keySet()) existing.add(key, d.get(key));
            return Reply.ok(status(1, "Cập nhật tài xế thành công"));
        }
    }

    /** Query companyId and driverId. */
    private Reply deleteDriver(Request r) {
        int companyId = company(r, user(r), "companyId");
        int driverId = r.requiredInt("driverId");
        synchronized (store) {
            JsonArray drivers = store.array("drivers");
            for (int i = 0; i < drivers.size(); i++) {
                JsonObject x = drivers.get(i).getAsJsonObject();
                if (number(x, "Id") == driverId && number(x, "CompanyId") == companyId) {
                    drivers.remove(i);
                    return Reply.ok(status(1, "Xóa tài xế thành công"));
                }
            }
        }
        return Reply.ok(status(0, "Không tìm thấy tài xế"));
    }

    /**
     * Query idCompany and serial, body GhiTheInfoRequest {LSetup: {Drivers: [...]}}: a command to the
     * vehicle's device to write the first driver on a card. The device is not rebuilt: the command is
     * accepted for a vehicle of the company and the driver is shown as the vehicle's driver.
     */
    private Reply writeCard(Request r) {
        int companyId = company(r, user(r), "idCompany");
        String serial = r.required("serial");
        JsonObject b = body(r);
        JsonObject setup = b.has("LSetup") && b.get("LSetup").isJsonObject() ? b.getAsJsonObject("LSetup") : null;
        JsonArray list = setup != null && setup.has("Drivers") && setup.get("Drivers").isJsonArray() ? setup.getAsJsonArray("Drivers") : new JsonArray();
        if (list.size() == 0) return Reply.ok(status(0, "Chưa có tài xế cần ghi thẻ"));
        JsonObject driver = list.get(0).getAsJsonObject();
        synchronized (store) {
            JsonObject vehicle = store.find("vehicles", "Serial", serial);
            if (vehicle == null || number(vehicle, "CompanyId") != companyId) {
                return Reply.ok(status(0, "Không tìm thấy xe có serial " + serial));
            }
            vehicle.addProperty("NameDriver", text(driver, "Name"));
            vehicle.addProperty("Gplx", text(driver, "Gplx"));
        }
        return Reply.ok(status(1, "Đã gửi lệnh ghi thẻ tới thiết bị " + serial));
    }

    // ---- device declaration ----

    /** BsSerialResponse {Status, ListDevice: [{Serial}]}: the stock serials of a company, not declared yet. */
    private Reply stock(Request r) {
        int companyId = company(r, user(r), "companyId");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.select("stockDevices", x -> number(x, "CompanyId") == companyId)) {
            JsonObject s = new JsonObject();
            s.addProperty("Serial", text(e.getAsJsonObject(), "Serial"));
            list.add(s);
        }
        JsonObject o = status(1, "");
        o.add("ListDevice", list);
        return Reply.ok(o);
    }

    /**
     * DeviceLambdaTranferResponse of the vehicles (of any company) whose plate equals the one in m.Bs = ("..."), where a
     * quote is written twice.
     */
    private Reply searchPlate(Request r) {
        user(r);
        String filter = r.param("lambdaFunction");
        Matcher m = PLATE.matcher(filter == null ? "" : filter);
        if (!m.find()) return Reply.error(400, "Biểu thức lọc không hợp lệ");
        String plate = m.group(1).replace("\"\"", "\"").trim();
        JsonObject o = status(1, "");
        o.add("DeviceLambdaTranfers", store.select("vehicles", v -> text(v, "Bs").equalsIgnoreCase(plate)));
        return Reply.ok(o);
    }

    /**
     * Query companyId, serial, deviceId (vehicle number) and bs: Status 1 with "TRUNG_BS" when a
     * vehicle has the plate, "TRUNG_ID" when a vehicle of the company has the number, else "ID, BS hợp lệ".
     */
    private Reply checkIdPlate(Request r) {
        int companyId = company(r, user(r), "companyId");
        r.required("serial");
        String id = r.required("deviceId").trim();
        String bs = r.required("bs").trim();
        if (store.find("vehicles", "Bs", bs) != null) return Reply.ok(status(1, "TRUNG_BS"));
        if (!store.select("vehicles", v -> number(v, "CompanyId") == companyId && text(v, "Id").equalsIgnoreCase(id)).isEmpty()) {
            return Reply.ok(status(1, "TRUNG_ID"));
        }
        return Reply.ok(status(1, "ID, BS hợp lệ"));
    }

    /** DeviceModelResponse {Status, DeviceModelList: [{Name}]}. */
    private Reply deviceModels(Request r) {
        user(r);
        JsonObject o = status(1, "");
        o.add("DeviceModelList", store.select("deviceModels", x -> true));
        return Reply.ok(o);
    }

    /**
     * JSON body (CompanyId, Serial, FromCompanyId, Id, Bs, GroupId, Sgtvt, Type, ModelName, OwnerPhone,
     * UsernameChangeCompany, DeviceNote): the stock device of FromCompanyId becomes a vehicle of CompanyId.
     */
    private Reply transfer(Request r) {
        JsonObject user = user(r);
        JsonObject b = body(r);
        int to = number(b, "CompanyId");
        int from = number(b, "FromCompanyId");
        String serial = text(b, "Serial");
        if (!store.canSee(user, to) || !store.canSee(user, from)) return Reply.error(403, "Không có quyền với công ty " + (store.canSee(user, to) ? from : to));
        if (to == from) return Reply.ok(status(0, "Công ty nhận trùng công ty chuyển"));
        if (text(b, "Bs").isEmpty() || text(b, "Id").isEmpty()) return Reply.ok(status(0, "Thiếu biển số hoặc số hiệu xe"));
        synchronized (store) {
            JsonArray stock = store.array("stockDevices");
            int index = -1;
            for (int i = 0; i < stock.size(); i++) {
                JsonObject x = stock.get(i).getAsJsonObject();
                if (text(x, "Serial").equals(serial) && number(x, "CompanyId") == from) index = i;
            }
            if (index < 0) return Reply.ok(status(0, "Serial " + serial + " không có trong kho của công ty " + from));
            stock.remove(index);
            JsonObject company = store.find("companies", "Id", to);
            int groupId = number(b, "GroupId");
            JsonObject group = groupId > 0 ? store.find("groups", "Id", groupId) : null;
            JsonObject v = new JsonObject();
            v.addProperty("Serial", serial);
            v.addProperty("Id", text(b, "Id"));
            v.addProperty("Bs", text(b, "Bs"));
            v.addProperty("CompanyId", to);
            v.addProperty("CompanyName", company == null ? "" : text(company, "Name"));
            v.addProperty("GroupId", group == null ? 0 : groupId);
            v.addProperty("GroupName", group == null ? "" : text(group, "Name"));
            v.addProperty("Group", group == null ? "" : text(group, "Name"));
            v.addProperty("ModelName", text(b, "ModelName"));
            v.addProperty("SoGtvt", text(b, "Sgtvt"));
            v.addProperty("Sgtvt", text(b, "Sgtvt"));
            v.addProperty("Type", text(b, "Type"));
            v.addProperty("SdtChuXe", text(b, "OwnerPhone"));
            v.addProperty("OwnerPhone", text(b, "OwnerPhone"));
            v.addProperty("UsernameChangeCompany", text(b, "UsernameChangeCompany"));
            v.addProperty("DeviceNote", text(b, "DeviceNote"));
            v.addProperty("CreateTime", "@now");
            v.addProperty("EndTime", "@now+365d");
            v.addProperty("TimeUpdate", "@now");
            v.addProperty("LastUpdate", "@now");
            store.array("vehicles").add(v);
        }
        return Reply.ok(status(1, "Khai báo thiết bị " + serial + " thành công"));
    }

    // ---- accounts (auth host) ----

    /** AccountTranferResponse {Status, AccountTranfers}: the vehicle accounts of the companies the user sees. */
    private Reply accounts(Request r) {
        List<Integer> ids = store.companyIds(user(r));
        JsonObject o = status(1, "");
        o.add("AccountTranfers", store.select("accounts", a -> ids.contains(number(a, "CompanyId"))));
        return Reply.ok(o);
    }

    /**
     * JSON body {Username, Pwd, CompanyId, DeviceIds}. Create answers Status 1 "TRUNG_USER" for a taken
     * name, else adds the account (and a login that sees the company); Update replaces the devices of
     * the account of that name.
     */
    private Reply saveAccount(Request r, boolean create) {
        JsonObject user = user(r);
        JsonObject b = body(r);
        String name = text(b, "Username");
        int companyId = number(b, "CompanyId");
        if (name.isEmpty() || text(b, "Pwd").isEmpty()) return Reply.ok(status(0, "Thiếu tên tài khoản hoặc mật khẩu"));
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền với công ty " + companyId);
        synchronized (store) {
            JsonObject account = store.find("accounts", "Username", name);
            if (create) {
                if (account != null || store.user(name) != null) return Reply.ok(status(1, "TRUNG_USER"));
                JsonObject a = new JsonObject();
                a.addProperty("Username", name);
                a.addProperty("Pwd", text(b, "Pwd"));
                a.addProperty("CompanyId", companyId);
                a.add("DeviceIds", b.has("DeviceIds") ? b.get("DeviceIds") : new JsonArray());
                store.array("accounts").add(a);
                JsonObject login = new JsonObject();
                login.addProperty("Username", name);
                login.addProperty("Password", text(b, "Pwd"));
                login.addProperty("DisplayName", name);
                login.addProperty("Phone", "");
                login.addProperty("GroupUser", "Vehicle");
                login.addProperty("Level", 2);
                login.addProperty("Theme", 0);
                JsonArray companies = new JsonArray();
                companies.add(companyId);
                login.add("Companies", companies);
                login.addProperty("CauHinhTaiKhoan", "{}");
                login.addProperty("CauHinhDoi", "{}");
                login.add("FromTimeLimitReport", null);
                login.add("ToTimeLimitReport", null);
                JsonObject func = new JsonObject();
                func.addProperty("Name", "carsmanage.listcars");
                func.addProperty("Access", 1);
                JsonArray funcs = new JsonArray();
                funcs.add(func);
                login.add("Funcs", funcs);
                store.array("users").add(login);
                return Reply.ok(status(1, "Tạo tài khoản thành công"));
            }
            if (account == null || number(account, "CompanyId") != companyId) return Reply.ok(status(0, "Không tìm thấy tài khoản " + name));
            account.add("DeviceIds", b.has("DeviceIds") ? b.get("DeviceIds") : new JsonArray());
            return Reply.ok(status(1, "Cập nhật tài khoản thành công"));
        }
    }
}
