/*
 * Maps a zone record from JSON, whose keys are capitalized such as "Id" and "Points", into Java
 * fields through Gson annotations. It also looks up a zone by exact name. The lookup uses a
 * parallel stream on API level 24 and later, where streams exist, and a plain loop on older
 * Android versions. Both paths return null when no zone has the name.
 */
package vn.garraren.app.adsungps.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckZone {
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    @SerializedName("MaxSpeed")
    @Expose
    private Integer maxSpeed;
    @SerializedName("MaxDevice")
    @Expose
    private Integer maxDevice;
    @SerializedName("Points")
    @Expose
    private List<Point> points;
    /**
     * The annotation order here differs from the other fields, but Gson reads them the same way.
     */
    @Expose
    @SerializedName("TimeCheckDevice")
    private List<TimeCheckDevice> timeCheckDevice;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Integer maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Integer getMaxDevice() {
        return maxDevice;
    }

    public void setMaxDevice(Integer maxDevice) {
        this.maxDevice = maxDevice;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public List<TimeCheckDevice> getTimeCheckDevice() {
        return timeCheckDevice;
    }

    public void setTimeCheckDevice(List<TimeCheckDevice> timeCheckDevice) {
        this.timeCheckDevice = timeCheckDevice;
    }

    public static CheckZone getZoneByName(List<CheckZone> list, String zoneName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On an ordered list, findFirst keeps encounter order even in parallel, so a duplicate
            // name yields the same zone as the loop branch.
            return list.stream().parallel().filter(zone -> zone.getName().equals(zoneName)).findFirst().orElse(null);
        } else {
            for (CheckZone zone : list) {
                // The comparison is exact and case-sensitive: "Zone A" does not match "zone a".
                if (zone.getName().equals(zoneName)) {
                    return zone;
                }
            }
            return null;
        }
    }
}
