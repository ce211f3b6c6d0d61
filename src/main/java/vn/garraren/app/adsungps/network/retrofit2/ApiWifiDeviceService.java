package vn.garraren.app.adsungps.network.retrofit2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.CMD;
import vn.garraren.app.adsungps.network.model.WifiSerial;

/**
 * Calls to the camera device itself over its own WiFi (Url.URL_WIFI). No token is sent.
 */
public interface ApiWifiDeviceService {
    /**
     * The player pipeline of one camera; camera is the 0-based index the screen passes.
     */
    @GET("/cmd")
    Call<CMD> getCmdFromWifiDevice(@Query("camera") int camera);

    /**
     * The serial of the device the phone is connected to.
     */
    @GET("/serial")
    Call<WifiSerial> getSerialFromWifiDevice();
}
