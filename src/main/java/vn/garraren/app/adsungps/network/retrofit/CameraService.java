package vn.garraren.app.adsungps.network.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CameraResponse;

/**
 * Camera calls on the host of ApiClient.getRetrofit. The paths have no leading slash, so they
 * resolve under that base URL. The token goes in the "token" header.
 */
public interface CameraService {
    /**
     * The camera devices of a company; groupId -1 asks for every group.
     */
    @GET("api/Camera/GetCameraByGroupId")
    Call<CameraResponse> getCameraByGroupId(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("groupId") int groupId);

    /**
     * Snapshots of one vehicle between two times written "yyyy-MM-dd HH:mm:ss", the same endpoint
     * as Url.GetCameraLogBySerialV2.
     */
    @GET("api/LogManager/CameraLogBySerialV2")
    Call<CameraLogResponse> getCameraLogBySerialV2(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("serial") String serial,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime);
}
