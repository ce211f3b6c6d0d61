/*
 * Declares the storage server's two GET calls, reached through ApiClient.getCameraServiceNew:
 * device lookup by serial and image listing for a serial between two times, each sending the
 * session token in a "token" header.
 */
package vn.garraren.app.adsungps.network.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.CameraDeviceResp;
import vn.garraren.app.adsungps.network.model.CameraLogResponseNew;

public interface CameraServiceNew {
    @GET("api/CameraDevice/GetBySerial")
    Call<CameraDeviceResp> getBySerial(
            @Header("token") String token,
            @Query("serial") String serial);

    @GET("api/CameraLog/GetListImage")
    Call<CameraLogResponseNew> getListImage(
            @Header("token") String token,
            @Query("serial") String serial,
            @Query("beginTime") String begin,
            @Query("endTime") String end);
}
