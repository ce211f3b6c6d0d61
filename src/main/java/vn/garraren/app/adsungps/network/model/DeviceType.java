/*
 * Gson model of a device's type code, camera count and camera creation time, with getTypeString
 * turning the code into a display label.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceType {

    @SerializedName("Type")
    @Expose
    private int type;

    @SerializedName("CameraCount")
    @Expose
    private int cameraCount;

    @SerializedName("CreateTimeCamera")
    @Expose
    private String createTimeCamera;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public String getCreateTimeCamera() {
        return createTimeCamera;
    }

    public void setCreateTimeCamera(String createTimeCamera) {
        this.createTimeCamera = createTimeCamera;
    }

    /**
     * Codes 0 and 1 get their own labels; every other value, negatives and unknown codes included,
     * falls through to the last label.
     */
    public String getTypeString() {
        if (type == 0) {
            return "Định vị thường";
        } else if (type == 1) {
            return "Định vị có camera";
        } else {
            return "Camera nghị định 10";
        }
    }

}
