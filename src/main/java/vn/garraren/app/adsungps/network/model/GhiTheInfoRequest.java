package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON body of /api/SetupDevice/SetupDevive: the setup to send to the device.
 */
public class GhiTheInfoRequest {

    @SerializedName("LSetup")
    @Expose
    private LSetupModel lSetup;

    public void setLSetup(LSetupModel lSetup) {
        this.lSetup = lSetup;
    }
}
