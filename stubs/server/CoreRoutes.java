// Stand-in backend's endpoints for start, login, account and menu (see BackendServer): auth, company/group/device status, geocode, Firebase values.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * Answers in the shapes of the app's models: Status 1 and the data on success; Status 0 and a
 * Description otherwise, with HTTP 401 for a missing, unknown or expired token (the code checks
 * response.code() == 401), 400 for a missing parameter and 403 for a company the user may not see.
 */
public final class CoreRoutes {
    private final Store store;

    private CoreRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        CoreRoutes c = new CoreRoutes(store);
        // auth host
        s.route("POST", "/Auth/LoginV4", c::loginV4);
        s.route("GET", "/User/GetRoleV2", c::getRole);
        s.route("GET", "/Auth/CheckToken", c::checkToken);
        s.route("GET", "/Auth/GetThongBao", r -> c.notices(null));
        s.route("GET", "/api/User/GetThongBaos", r -> c.notices(c.user(r)));
        s.route("PUT", "/User/ChangeInfo", r -> c.changeInfo(r, true));
        s.route("PUT", "/User/ChangeInfoVer2", r -> c.changeInfo(r, false));
        s.route("POST", "/User/ChangePass", c::changePass);
        // main host
        s.route("GET", "/api/Company/GetAllCompany", c::allCompany);
        s.route("GET", "/api/Group/GetGroupByCompany", c::groups);
        s.route("GET", "/api/Device/GetByCompanyId", r -> c.vehicles(r, "idCompany", null, "DeviceList"));
        s.route("GET", "/api/Device/GetByGroupId", r -> c.vehicles(r, "companyId", "groupId", "DeviceList"));
        s.route("GET", "/api/Device/GetDeviceStatusByCompanyId", r -> c.vehicles(r, "companyId", null, "Datas"));
        s.route("GET", "/api/Device/GetDeviceStatusByGroupId", r -> c.vehicles(r, "companyId", "groupId", "Datas"));
        s.route("GET", "/device/GetByExpireDate", c::expiring);
        s.route("GET", "/api/Company/GetSettingById/*", c::setting);
        // config host (no token)
        s.route("GET", "/src/public/data/configInit.json", r -> Reply.ok(Store.out(store.object("configInit"))));
        // geocode host (no token)
        s.route("GET", "/Geocode/GetAddress", c::address);
        // Firebase Remote Config and Realtime Database replacements (/work/briefs/contract.md)
        s.route("GET", "/firebase/remoteconfig", c::remoteConfig);
        s.route("GET", "/firebase/database/*", c::databaseNode);
        // store listing page (play.google.com), read by GetLatestVersion
        s.route("GET", "/store/apps/details", c::storeListing);
    }

    private static JsonObject status(int status, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Description", description);
        return o;
    }

    /** The user of the request's token (header "token", as Retrofit and the raw calls send it), or a 401 answer. */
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

    private static String text(JsonObject o, String... names) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            for (String n : names) {
                if (e.getKey().equalsIgnoreCase(n) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
            }
        }
        return null;
    }

    private static boolean isTrue(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    // ---- auth ----

    /** Body UserLoginRequest {"Username", "Pwd"}; answers AuthObject {Status, Token, Description}. */
    private Reply loginV4(Request r) {
        JsonElement body = r.json();
        if (!body.isJsonObject()) throw new Fail(Reply.error(400, "Thiếu dữ liệu"));
        String username = text(body.getAsJsonObject(), "Username", "UserName", "usr", "User");
        String password = text(body.getAsJsonObject(), "Pwd", "Password", "pass");
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            return Reply.error(400, "Thiếu tên đăng nhập hoặc mật khẩu");
        }
        JsonObject user = store.user(username.trim());
        if (user == null || !user.get("Password").getAsString().equals(password)) {
            return Reply.ok(status(0, "Tên đăng nhập hoặc mật khẩu không đúng"));
        }
        JsonObject o = status(1, "Đăng nhập thành công");
        o.addProperty("Token", store.login(user.get("Username").getAsString()));
        return Reply.ok(o);
    }

    /** RoleResponse: the user record without password and company list, with Status 1. */
    private Reply getRole(Request r) {
        JsonObject role = Store.out(user(r)).getAsJsonObject();
        role.remove("Password");
        role.remove("Companies");
        role.addProperty("Status", 1);
        role.addProperty("Description", "");
        return Reply.ok(role);
    }

    /** TokenResponse; an unknown or expired token is Status 0 (the callers finish() then). */
    private Reply checkToken(Request r) {
        String token = r.param("token");
        if (token == null || token.isEmpty()) return Reply.ok(status(0, "Thiếu token"));
        return Reply.ok(store.session(token) == null ? status(0, "Token không hợp lệ hoặc đã hết hạn") : status(1, "Token hợp lệ"));
    }

    /**
     * ThongBaoResponse: notices switched on (BatThongBao) and not ended. Without a user (GetThongBao, before
     * login) only those for every company; with one, also those naming one of the user's companies.
     */
    private Reply notices(JsonObject user) {
        LocalDateTime now = LocalDateTime.now();
        List<Integer> companies = user == null ? List.of() : store.companyIds(user);
        JsonArray list = store.select("notices", n -> {
            LocalDateTime end = Store.time(n, "EndTime");
            if (!isTrue(n, "BatThongBao") || (end != null && end.isBefore(now))) return false;
            JsonElement targets = n.get("CongTyThongBao");
            if (targets == null || targets.isJsonNull()) return true;
            for (JsonElement t : targets.getAsJsonArray()) {
                if (companies.contains(Integer.valueOf(t.getAsString()))) return true;
            }
            return false;
        });
        JsonObject o = status(1, "");
        o.add("ThongBaoList", list);
        return Reply.ok(o);
    }

    /**
     * Form fields Phone and DisplayName. ChangeInfo changes both, but refuses a new phone number when the
     * user's CauHinhDoi holds "noUpdatethongtin": true; ChangeInfoVer2 (used when the phone is locked)
     * changes the display name only. Answers AuthObject.
     */
    private Reply changeInfo(Request r, boolean withPhone) {
        JsonObject user = user(r);
        String phone = r.param("Phone");
        String name = r.required("DisplayName").trim();
        if (name.isEmpty()) return Reply.ok(status(0, "Tên hiển thị không được để trống"));
        if (withPhone) {
            if (phone == null) throw new Fail(Reply.error(400, "Thiếu tham số Phone"));
            phone = phone.trim();
            String current = user.get("Phone").isJsonNull() ? "" : user.get("Phone").getAsString();
            String config = user.get("CauHinhDoi").isJsonNull() ? "" : user.get("CauHinhDoi").getAsString();
            if (!phone.equals(current) && config.replace(" ", "").contains("\"noUpdatethongtin\":true")) {
                return Reply.ok(status(0, "Tài khoản không được phép đổi số điện thoại"));
            }
            if (!phone.matches("0\\d{9,10}")) return Reply.ok(status(0, "Số điện thoại không hợp lệ"));
            store.update(user, "Phone", phone);
        }
        store.update(user, "DisplayName", name);
        return Reply.ok(status(1, "Cập nhật thông tin thành công"));
    }

    /** Query password (the new one, at least 6 characters); answers AuthObject. */
    private Reply changePass(Request r) {
        JsonObject user = user(r);
        String password = r.required("password");
        if (password.length() < 6) return Reply.ok(status(0, "Mật khẩu phải có ít nhất 6 ký tự"));
        store.update(user, "Password", password);
        return Reply.ok(status(1, "Đổi mật khẩu thành công"));
    }

    // ---- main ----

    /** CompanyInfoResponse {Status, CompanyList}: the companies the user may see. */
    private Reply allCompany(Request r) {
        List<Integer> ids = store.companyIds(user(r));
        JsonArray list = store.select("companies", c -> ids.contains(c.get("Id").getAsInt()));
        for (JsonElement c : list) c.getAsJsonObject().remove("Setting");
        JsonObject o = status(1, "");
        o.add("CompanyList", list);
        return Reply.ok(o);
    }

    /** CarGroupResponse {Status, GroupList}: the groups of the company. */
    private Reply groups(Request r) {
        int companyId = company(r, user(r), "companyId");
        JsonObject o = status(1, "");
        o.add("GroupList", store.select("groups", g -> g.get("CompanyId").getAsInt() == companyId));
        return Reply.ok(o);
    }

    /**
     * The vehicles of a company, and of one group when groupParam is given and above 0 (0 and -1 mean
     * every group). The same records serve DeviceResponse (DeviceList) and the device status models (Datas).
     */
    private Reply vehicles(Request r, String companyParam, String groupParam, String listKey) {
        int companyId = company(r, user(r), companyParam);
        int groupId = groupParam == null ? -1 : r.requiredInt(groupParam);
        JsonObject o = status(1, "");
        o.add(listKey, store.select("vehicles", v -> v.get("CompanyId").getAsInt() == companyId
                && (groupId <= 0 || v.get("GroupId").getAsInt() == groupId)));
        return Reply.ok(o);
    }

    /** DeviceResponse of the company's vehicles whose fee (EndTime) has ended within the last dayNumber days. */
    private Reply expiring(Request r) {
        int companyId = company(r, user(r), "companyId");
        int days = r.requiredInt("dayNumber");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime since = now.minusDays(days);
        JsonObject o = status(1, "");
        o.add("DeviceList", store.select("vehicles", v -> {
            LocalDateTime end = Store.time(v, "EndTime");
            return v.get("CompanyId").getAsInt() == companyId && end != null && end.isBefore(now) && !end.isBefore(since);
        }));
        return Reply.ok(o);
    }

    /** SettingResponse {Status, Data}: the company's expiry notice setting (NotifyExpire fields). */
    private Reply setting(Request r) {
        JsonObject user = user(r);
        int companyId;
        try {
            companyId = Integer.parseInt(r.lastSegment());
        } catch (NumberFormatException e) {
            return Reply.error(400, "Mã công ty không hợp lệ: " + r.lastSegment());
        }
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền xem công ty " + companyId);
        JsonObject o = status(1, "");
        JsonElement setting = store.find("companies", "Id", companyId).get("Setting");
        o.add("Data", setting == null ? null : Store.out(setting));
        return Reply.ok(o);
    }

    // ---- geocode ----

    /** {"Status", "Address"} (read by getAddressFromLatLng and GeocodeResponse): the nearest named place. */
    private Reply address(Request r) {
        JsonObject o = new JsonObject();
        double lat, lng;
        try {
            lat = r.requiredDouble("lat");
            lng = r.requiredDouble("lng");
        } catch (Fail f) {
            o.addProperty("Status", 0);
            o.addProperty("Address", "");
            return new Reply(400, o);
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : store.array("places")) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("Lat").getAsDouble() - lat;
            double dLng = (p.get("Lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        o.addProperty("Status", best == null ? 0 : 1);
        o.addProperty("Address", best == null ? "" : best.get("Name").getAsString());
        return Reply.ok(o);
    }

    // ---- Firebase replacements ----

    /** Remote Config: every value as a string (JSON values as their JSON text). */
    private Reply remoteConfig(Request r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.object("remoteConfig").entrySet()) {
            JsonElement v = Store.out(e.getValue());
            o.addProperty(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : BackendServer.GSON.toJson(v));
        }
        return Reply.ok(o);
    }

    /** The store listing page of the app named by parameter id, with its version from storeVersions; 404 for another app. */
    private Reply storeListing(Request r) {
        JsonElement version = store.object("storeVersions").get(r.required("id"));
        if (version == null) return Reply.error(404, "Không tìm thấy ứng dụng " + r.param("id"));
        return Reply.html("<html><body><h1>" + r.param("id") + "</h1><div><div>Current Version</div><span>"
                + version.getAsString() + "</span></div></body></html>");
    }

    /** Realtime Database: the JSON value of the node at the path, 404 when absent. */
    private Reply databaseNode(Request r) {
        String path = r.path.substring(r.path.toLowerCase().indexOf("/firebase/database/") + "/firebase/database/".length());
        JsonElement node = store.object("database");
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (node == null || !node.isJsonObject()) return new Reply(404, null);
            node = node.getAsJsonObject().get(part);
        }
        if (node == null || node.isJsonNull()) return new Reply(404, null);
        return Reply.ok(Store.out(node));
    }
}
