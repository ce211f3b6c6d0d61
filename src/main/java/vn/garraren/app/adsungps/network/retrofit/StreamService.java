/*
 * Declares the stream server's GET calls, reached through API1 on the base URL set in
 * RetrofitClient1: live stream start and stop, playback listing, start and stop, video and camera
 * logs, streaming detail per device, and upload checks and requests. Every call sends the session
 * token in a "token" header and its other arguments as query parameters.
 */
package vn.garraren.app.adsungps.network.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.DetailStream;
import vn.garraren.app.adsungps.network.model.PlayBackResponse;
import vn.garraren.app.adsungps.network.model.PlayBackV2Response;
import vn.garraren.app.adsungps.network.model.StopPlayBackResponse;
import vn.garraren.app.adsungps.network.model.StopStreamResponse;
import vn.garraren.app.adsungps.network.model.StreamResponse;
import vn.garraren.app.adsungps.network.model.UploadFileResponse;
import vn.garraren.app.adsungps.network.model.UploadResponse;
import vn.garraren.app.adsungps.network.model.VideoLogResponse;

public interface StreamService {
    /**
     * A path with a leading slash replaces the base URL's path and resolves from the host root,
     * while paths without one resolve under api/video/.
     */
    @GET("/api/video/checkVideoUpload")
    Call<UploadResponse> checkVideoUpload(
            @Header("token") String token,
            @Query("device") String device);

    @GET("getListPlaybackForMenuPlayback")
    Call<PlayBackResponse> getListPlayback(
            @Header("token") String token,
            @Query("device") String device,
            @Query("time") String time);
    
    @GET("playStream")
    Call<StreamResponse> getPlayStream(
            @Header("token") String token,
            @Query("device") String device,
            @Query("camera") int camera);

    /**
     * Same call as playStream plus an endUserDevice query value.
     */
    @GET("playStreamv2")
    Call<StreamResponse> getPlayStreamv2(
            @Header("token") String token,
            @Query("device") String device,
            @Query("camera") int camera,
            @Query("endUserDevice") String endUserDevice);

    /**
     * The duyTri argument goes out under the query name duytri, and time is an int here, unlike
     * the string time of getListPlayback.
     */
    @GET("playbackv2")
    Call<PlayBackV2Response> getPlayback(
            @Header("token") String token,
            @Query("camera") int camera,
            @Query("device") String device,
            @Query("time") int time,
            @Query("duytri") int duyTri,
            @Query("endUserDevice") String endUserDevice);

    @GET("stopstream")
    Call<StopStreamResponse> stopStream(@Header("token") String token,
                                        @Query("device") String device,
                                        @Query("camera") int camera);

    @GET("stopplayback")
    Call<StopPlayBackResponse> stopPlayBack(@Header("token") String token,
                                            @Query("device") String device,
                                            @Query("camera") int camera);

    /**
     * The serial argument is sent under the query name device; begin and end strings are passed as
     * given.
     */
    @GET("/api/video/getListVideoLogs")
    Call<VideoLogResponse> getVideoLog(@Header("token") String accessToken,
                                       @Query("device") String serial,
                                       @Query("camera") int camera,
                                       @Query("begin") String beginDate,
                                       @Query("end") String endDate);

    @GET("getDetailDeviceStreamingByDevice")
    Call<DetailStream> getDetailDeviceStreamingByDevice(@Header("token") String token,
                                                        @Query("device") String device);

    /**
     * Resolves from the host root to api/LogManager, outside the api/video path of the base URL.
     */
    @GET("/api/LogManager/CameraLogBySerialV2")
    Call<CameraLogResponse> getCameraVer2(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime,
            @Query("serial") String serial);

    /**
     * All five arguments go out exactly as passed, with beginTime and duration as integers, unlike
     * the string times of getVideoLog.
     */
    @GET("/api/video/uploadFileToServerRequest")
    Call<UploadFileResponse> uploadFileToServerRequest(
            @Header("token") String token,
            @Query("device") String device,
            @Query("camera") int camera,
            @Query("beginTime") int beginTime,
            @Query("duration") int duration
            );

}
