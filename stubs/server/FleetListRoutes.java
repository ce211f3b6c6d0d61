// Stand-in backend's endpoints for the vehicle list and tables (see BackendServer): device tables with more info, device search with its service pack.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.BackendServer.Reply;
import server.BackendServer.Request;

/**
 * DeviceResponse {Status, DeviceList} of a company (idCompany) or of one of its groups (companyId,
 * groupId); DeviceTranferResponse {Status, DeviceTranfer} of a serial (its ServicePack and
 * CameraUsing among the fields).
 */
public final class FleetListRoutes {
    private final Store store;

    private FleetListRoutes(Store store) {
        this.store = store;
    }

    public static void register(BackendServer s, Store store) {
        FleetListRoutes f = new FleetListRoutes(store);
        s.route("GET", "/api/Device/GetByCompanyIdMoreInfo", r -> f.moreInfo(r, "idCompany", null));
        s.route("GET", "/api/Device/GetByGroupIdMoreInfo", r -> f.moreInfo(r, "companyId", "groupId"));
        s.route("GET", "/api/Device/SearchDevice", f::searchDevice);
        SignalRHub.register(s, store);
    }

    private JsonObject user(Request r) {
        JsonObject user = store.session(r.header("token"));
        if (user == null) throw new Fail(Reply.error(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại"));
        return user;
    }

    private static JsonObject status() {
        JsonObject o = new JsonObject();
        o.addProperty("Status", 1);
        o.addProperty("Description", "");
        return o;
    }

    private Reply moreInfo(Request r, String companyParam, String groupParam) {
        JsonObject user = user(r);
        int companyId = r.requiredInt(companyParam);
        if (!store.canSee(user, companyId)) return Reply.error(403, "Không có quyền xem công ty " + companyId);
        int groupId = groupParam == null ? -1 : r.requiredInt(groupParam);
        JsonArray list = store.select("vehicles", v -> v.get("CompanyId").getAsInt() == companyId
                && (groupId <= 0 || v.get("GroupId").getAsInt() == groupId));
        JsonObject o = status();
        o.add("DeviceList", list);
        return Reply.ok(o);
    }

    private Reply searchDevice(Request r) {
        JsonObject user = user(r);
        String serial = r.required("serial");
        JsonObject v = store.find("vehicles", "Serial", serial);
        if (v == null || !store.canSee(user, v.get("CompanyId").getAsInt())) {
            JsonObject o = status();
            o.addProperty("Status", 0);
            o.addProperty("Description", "Không tìm thấy thiết bị " + serial);
            return Reply.ok(o);
        }
        JsonObject o = status();
        o.add("DeviceTranfer", Store.out(v));
        return Reply.ok(o);
    }
}
