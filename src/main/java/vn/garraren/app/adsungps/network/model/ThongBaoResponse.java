package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notices for the user (GetThongBao without token, GetThongBaos with one).
 */
public class ThongBaoResponse {

    @SerializedName("ThongBaoList")
    @Expose
    private List<ThongBao> thongBaoList;

    public List<ThongBao> getThongBaoList() {
        return thongBaoList;
    }
}
