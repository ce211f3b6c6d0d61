/*
 * Reads the same two keys as CameraLogResponse, so both classes parse the same JSON shape. A
 * missing list stays null.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Camera snapshots from the image storage host (api/CameraLog/GetListImage).
 */
public class CameraLogResponseNew {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("CameraLogList")
    @Expose
    private List<CameraLog> cameraLogList;

    public int getStatus() {
        return status;
    }

    public List<CameraLog> getCameraLogList() {
        return cameraLogList;
    }
}
