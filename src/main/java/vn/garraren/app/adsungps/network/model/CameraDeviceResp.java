package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Camera device of one serial on the image storage host (api/CameraDevice/GetBySerial); Image is
 * its latest snapshot.
 */
public class CameraDeviceResp {

    @SerializedName("Image")
    @Expose
    private CameraLog image;

    public CameraLog getImage() {
        return image;
    }
}
