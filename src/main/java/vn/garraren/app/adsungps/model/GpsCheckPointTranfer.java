package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.garraren.app.adsungps.network.model.Location;

/**
 * Named GPS check point of a company, as returned by the server.
 */
public class GpsCheckPointTranfer {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Location")
    @Expose
    private Location location;

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Returns the first point whose name equals pointName, or null if there is none or the list
     * is null.
     */
    public static GpsCheckPointTranfer getPointByName(List<GpsCheckPointTranfer> list, String pointName) {
        if (list == null) {
            return null;
        }
        for (GpsCheckPointTranfer point : list) {
            if (point.getName() != null && point.getName().equals(pointName)) {
                return point;
            }
        }
        return null;
    }
}
