package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of the remote config value "filter_fuel_config_key": the smallest fuel change, in
 * litres, that the fuel report lists for the devices of a company, or only of some of its groups.
 * Example JSON: {"companyId": 12, "groupIds": [3, 5], "value": 10}.
 */
public class FilterFuelConfig {
    @SerializedName("companyId")
    @Expose
    private Integer companyId;
    @SerializedName("groupIds")
    @Expose
    private List<Integer> groupIds;
    @SerializedName("value")
    @Expose
    private Integer value;

    public Integer getValue() {
        return value;
    }

    /**
     * True when the entry names this company and either lists no group (the whole company) or
     * lists this group.
     */
    public boolean contains(int companyId, int groupId) {
        if (this.companyId == null || this.companyId != companyId) {
            return false;
        }
        return groupIds == null || groupIds.isEmpty() || groupIds.contains(groupId);
    }
}
