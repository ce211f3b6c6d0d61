/*
 * Declares the fleet-tracking calls that Retrofit maps onto the main and config clients. They
 * cover device lists by company or group; trip, pause, fuel, camera, session and temperature logs;
 * summary reports; driver and group management; zones and check points. Nearly every call sends
 * the session token in a "token" header. Company ids, serials and time ranges travel as query
 * parameters, while serial lists and driver or card records are sent as JSON bodies through the
 * Gson converter.
 */
package vn.garraren.app.adsungps.network.retrofit2;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.feature.quanlyxe.DeviceStatusModelResponse;
import vn.garraren.app.adsungps.model.ResCheckZone;
import vn.garraren.app.adsungps.model.ResGpsCheckPointTranfer;
import vn.garraren.app.adsungps.network.model.AppConfigServer;
import vn.garraren.app.adsungps.network.model.BcNhienLieuTranferResponse;
import vn.garraren.app.adsungps.network.model.CameraLogResponse;
import vn.garraren.app.adsungps.network.model.CarGroupResponse;
import vn.garraren.app.adsungps.network.model.CompanyInfoResponse;
import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;
import vn.garraren.app.adsungps.network.model.DevicePauseResponse;
import vn.garraren.app.adsungps.network.model.DeviceResponse;
import vn.garraren.app.adsungps.network.model.DeviceSessionResponse;
import vn.garraren.app.adsungps.network.model.DeviceStatusResponse;
import vn.garraren.app.adsungps.network.model.DeviceTranferResponse;
import vn.garraren.app.adsungps.network.model.DeviceTripResponse;
import vn.garraren.app.adsungps.network.model.DriverRunTimeFromStartOfWeek;
import vn.garraren.app.adsungps.network.model.DriversListResponse;
import vn.garraren.app.adsungps.network.model.GeneralReportIIResponse;
import vn.garraren.app.adsungps.network.model.GeneralReportResponse;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.GhiTheInfoRequest;
import vn.garraren.app.adsungps.network.model.InfoBaoDuongResponse;
import vn.garraren.app.adsungps.network.model.NhietDoInfoResponse;
import vn.garraren.app.adsungps.network.model.SettingResponse;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.network.model.TongHopNLTranferResponse;

public interface ApiMainService {
    /**
     * This path sits under /device, and dayNumber is sent as a decimal integer in the query
     * string.
     */
    @GET("/device/GetByExpireDate")
    Call<DeviceResponse> getByExpireDate(
            @Header("token") String token,
            @Query("companyId") String companyId,
            @Query("dayNumber") int dayNumber);

    /**
     * The three company-wide device lists differ only in endpoint, and all of them take idCompany
     * and parse into DeviceResponse.
     */
    @GET("/api/Device/GetByCompanyId")
    Call<DeviceResponse> getDeviceByCompany(
            @Header("token") String token,
            @Query("idCompany") int idCompany
    );


    @GET("/api/Device/GetByCompanyIdForMenuImg")
    Call<DeviceResponse> getDeviceByCompanyForMenuImg(
            @Header("token") String token,
            @Query("idCompany") int idCompany
    );

    @GET("/api/Device/GetByCompanyIdMoreInfo")
    Call<DeviceResponse> getDeviceByCompanyMoreInfo(
            @Header("token") String token,
            @Query("idCompany") int idCompany
    );


    /**
     * Query names come from the annotations, not the Java names, so the idCompany argument is sent
     * as companyId here.
     */
    @GET("/api/Device/GetByGroupId")
    Call<DeviceResponse> getDeviceByGroup(
            @Header("token") String token,
            @Query("companyId") int idCompany,
            @Query("groupId") int groupId
    );

    @GET("/api/Device/GetByGroupIdMoreInfo")
    Call<DeviceResponse> getDeviceByGroupMoreInfo(
            @Header("token") String token,
            @Query("companyId") int idCompany,
            @Query("groupId") int groupId
    );

    @GET("/api/Device/GetByGroupIdForMenuImg")
    Call<DeviceResponse> getDeviceByGroupForMenuImg(
            @Header("token") String token,
            @Query("companyId") int idCompany,
            @Query("groupId") int groupId
    );


    /**
     * Begin and end times are passed through as given, only URL-encoded, so the caller must supply
     * them in the format the server expects.
     */
    @GET("/api/Qc31Report/GetDevicePauseBySerial")
    Call<DevicePauseResponse> getDevicePauseBySerial(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("serial") String serial,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    @GET("/api/Device/GetDeviceTripBySerial")
    Call<DeviceTripResponse> getDeviceTripBySerial(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("serial") String serial,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    /**
     * A POST that mixes query parameters with the serial list as a JSON array body, for example
     * ["A1","B2"].
     */
    @POST("/api/LogManager/TtNhienLieuBySerial")
    Call<BcNhienLieuTranferResponse> getBaoCaoNhienLieuChart(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Body List<String> serialList,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    /**
     * Hits the same endpoint as getDeviceStatusModelByCompany, and only the type Gson fills from
     * the response differs.
     */
    @GET("/api/Device/GetDeviceStatusByCompanyId")
    Call<DeviceStatusResponse> getDeviceStatusByCompany(
            @Header("token") String token,
            @Query("companyId") int companyId
    );

    /**
     * Group-level counterpart to getDeviceStatusModelByCompany, taking groupId in addition to
     * companyId.
     */
    @GET("/api/Device/GetDeviceStatusByGroupId")
    Call<DeviceStatusModelResponse> getDeviceStatusModelByGroup(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("groupId") int groupId
    );
    @GET("/api/Device/GetDeviceStatusByCompanyId")
    Call<DeviceStatusModelResponse> getDeviceStatusModelByCompany(
            @Header("token") String token,
            @Query("companyId") int companyId
    );

    /**
     * The serial array is the body, which Gson writes as a JSON array. The V3 call below takes the
     * same inputs but parses into GeneralReportIIResponse.
     */
    @POST("/api/Qc31Report/GeneralCompanyReportBySerial")
    Call<GeneralReportResponse> getGeneralReportBySerial(
            @Header("token") String token,
            @Body String[] serial,
            @Query("companyId") int companyId,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    @POST("/api/Qc31Report/GeneralCompanyReportBySerialV3")
    Call<GeneralReportIIResponse> getGeneralReportIIBySerial(
            @Header("token") String token,
            @Body String[] serial,
            @Query("companyId") int companyId,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    /**
     * Parameter order differs from the other log calls because serial comes last, so callers must
     * pass arguments in this order.
     */
    @GET("/api/LogManager/CameraLogBySerialV2")
    Call<CameraLogResponse> getCameraVer2(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime,
            @Query("serial") String serial
    );

    @GET("/api/LogManager/DeviceSessionLogBySerial")
    Call<DeviceSessionResponse> getDeviceSessionLog(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("serial") String serial,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    /**
     * Takes the same inputs as getNhienLieuLogTheoGio and parses into the same type. Only the
     * endpoint differs.
     */
    @POST("/api/LogManager/TongHopNlBySerialListV2")
    Call<TongHopNLTranferResponse> getNhienLieuLog(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Body List<String> serialList,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    @POST("/api/LogManager/TongHopNlTheoGio")
    Call<TongHopNLTranferResponse> getNhienLieuLogTheoGio(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Body List<String> serialList,
            @Query("beginTime") String beginTime,
            @Query("endTime") String endTime
    );

    @GET("/api/DeviceFollower/QuaHanBaoDuongByCompanyId")
    Call<InfoBaoDuongResponse> getThongTinBaoDuong(
            @Header("token") String token,
            @Query("companyId") int companyId
    );

    /**
     * This endpoint uses its own query names, idCongTy, begin and end, which the annotations map
     * from the usual companyId, beginTime and endTime arguments.
     */
    @GET("/api/CanhBao/LayThongTinLogCanhBaoNhietDoTheoXe")
    Call<NhietDoInfoResponse> getNhietDoReport(
            @Header("token") String token,
            @Query("idCongTy") int companyId,
            @Query("serial") String serial,
            @Query("begin") String beginTime,
            @Query("end") String endTime
    );

    /**
     * Carries no token and no parameters. It is reached through API.getConfigService, which binds
     * this interface to the config host.
     */
    @GET("/src/public/data/configInit.json")
    Call<AppConfigServer> getConfigServer();




    //Tim xe
    @GET("/api/Device/SearchDevice")

    Call<DeviceTranferResponse> searchDevice(


            @Header("token") String token,
            @Query("serial") String serial
    );

    /**
     * Both lambda searches hit the same V3 endpoint with identical parameters, so the two methods
     * send the same request.
     */
    @GET("/api/Tool/SearchDeviceLambdaV3")
    Call<DeviceLambdaTranferResponse> searchDeviceLambda(
            @Header("token") String token,
            @Query("lambdaFunction") String lambdaFunction
    );

    @GET("/api/Tool/SearchDeviceLambdaV3")
    Call<DeviceLambdaTranferResponse> searchDeviceLambdaV3(
            @Header("token") String token,
            @Query("lambdaFunction") String lambdaFunction
    );


    /**
     * companyId is written into the URL path instead of the query string, so 12 gives
     * /api/Company/GetSettingById/12.
     */
    @GET("/api/Company/GetSettingById/{companyId}")
    Call<SettingResponse> getSetting(
            @Header("token") String token,
            @Path("companyId") int companyId
    );


    /**
     * Company id and serial go in the query string, and the GhiTheInfoRequest record goes in the
     * JSON body.
     */
    @POST("/api/SetupDevice/SetupDevive")
    Call<GeneralResponse> ghiThe(
            @Header("token") String token,
            @Query("idCompany") int idCompany,
            @Query("serial") String serial,
            @Body GhiTheInfoRequest ghiTheInfoRequest
    );

    //driver
    @GET("/api/Driver/GetDriverByCompany")
    Call<DriversListResponse> getDanhSachTaiXe(
            @Header("token") String token,
            @Query("companyId") int companyId

    );

    /**
     * A DELETE with both ids in the query string and no body.
     */
    @DELETE("/api/Driver/DeleteDriver")
    Call<GeneralResponse> xoaTaiXe(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("driverId") int driverId
    );


    /**
     * Takes only the token, and no company filter is sent.
     */
    @GET("/api/Company/GetAllCompany")
    Call<CompanyInfoResponse> getAllCompany(
            @Header("token") String token
    );

    /**
     * Update and add send the same TaiXeInfo JSON body and differ only in HTTP method (PUT or
     * POST) and endpoint.
     */
    @PUT("/api/Driver/UpdateDriver")
    Call<GeneralResponse> editTaiXe(
            @Header("token") String token,
            @Body TaiXeInfo taiXeInfo
    );

    @POST("/api/Driver/AddDriver")
    Call<GeneralResponse> addTaixe(
            @Header("token") String token,
            @Body TaiXeInfo taiXeInfo
    );

    @GET("/api/Group/GetGroupByCompany")
    Call<CarGroupResponse> getGroupByCompany(
            @Header("token") String token,
            @Query("companyId") int companyId

    );



    /**
     * Has no leading slash, so Retrofit resolves this path against the base URL's path instead of
     * replacing it. Besides the company, it sends the current serial and gplx as query values.
     */
    @GET("api/Tt71Report/GetDriverRunTimeFromStartOfWeek")
   Call<DriverRunTimeFromStartOfWeek>getDriverRunTimeFromStartOfWeek(
            @Header("token") String token,
            @Query("companyId") int companyId,
            @Query("currentSerial") String currentSerial,
            @Query("gplx") String gplx
    );


    /**
     * The zone and check-point lists take only the token and a company id.
     */
    @GET("/api/CheckZone/GetCheckZoneByCompany")
    Call<ResCheckZone> getCheckZone(@Header("token") String token,
                                          @Query("companyId") int companyId);

    @GET("/api/GpsCheckPoint/GpsCheckPointByCompany")
    Call<ResGpsCheckPointTranfer>getGpsCheckPoint(@Header("token") String token,
                                                  @Query("companyId") int companyId);


}
