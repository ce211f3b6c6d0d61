/*
 * Decides, from a JSON list kept in remote config under one key, whether temperature and power
 * notes may be shown for a device. Each static check reads the config string and parses it with
 * Gson into AlertStreamBan entries. It returns false as soon as an entry that matches the device
 * through isBan has the matching show flag turned off. Every other case returns true, including an
 * empty string or an empty list. The string is fetched and parsed again on every call, so nothing
 * is cached between calls.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

public class AlertStreamBan {
    @SerializedName("companyId")
    @Expose
    private Integer companyId;
    /**
     * Group ids are kept as text, and isBan looks up String.valueOf of the device's group id, so
     * device group 12 matches the entry "12".
     */
    @SerializedName("groupIds")
    @Expose
    private List<String> groupIds;
    @SerializedName("bss")
    @Expose
    private List<String> bss;
    @SerializedName("showTemp")
    @Expose
    private Boolean showTemp;
    @SerializedName("showPower")
    @Expose
    private Boolean showPower;

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public List<String> getBss() {
        return bss;
    }

    public void setBss(List<String> bss) {
        this.bss = bss;
    }

    public Boolean getShowTemp() {
        return showTemp;
    }

    public void setShowTemp(Boolean showTemp) {
        this.showTemp = showTemp;
    }

    public Boolean getShowPower() {
        return showPower;
    }

    public void setShowPower(Boolean showPower) {
        this.showPower = showPower;
    }

    public static boolean isShowNoteTempStream(DeviceStatusModel device) {
        String data = AppConfigs.getInstance().getConfig().getString("alert_stream_ban_remote_config");
        if (!data.isEmpty()) {
            List<AlertStreamBan> list = new Gson().fromJson(data, new TypeToken<ArrayList<AlertStreamBan>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                // The result does not depend on list order: one matching entry with the flag off
                // is enough to hide the note.
                for (AlertStreamBan ban : list) {
                    if (ban.isBan(device)) {
                        if (!ban.getShowTemp()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static boolean isShowNotePowerStream(DeviceStatusModel device) {
        String data = AppConfigs.getInstance().getConfig().getString("alert_stream_ban_remote_config");
        if (!data.isEmpty()) {
            List<AlertStreamBan> list = new Gson().fromJson(data, new TypeToken<ArrayList<AlertStreamBan>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                for (AlertStreamBan ban : list) {
                    if (ban.isBan(device)) {
                        if (!ban.getShowPower()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * A device matches if any one criterion fits: bs first, then group, then company. A null list
     * or null id on either side counts as no match for that criterion, not as an error. For
     * example, a rule with only companyId 5 matches every device of company 5, whatever its bs or
     * group.
     */
    public boolean isBan(DeviceStatusModel device) {
        if (this.bss != null && this.bss.contains(device.getBs())) {
            return true;
        }
        if (this.groupIds != null && device.getGroupId() != null) {
            if (this.groupIds.contains(String.valueOf(device.getGroupId()))) {
                return true;
            }
        }
        Integer comId = this.getCompanyId();
        return comId != null && device.getCompanyId() != null && comId.equals(device.getCompanyId());
    }
}
