/*
 * Declares the login and user-account calls that Retrofit turns into HTTP requests against the
 * auth client. Most calls pass the session token in a "token" request header. Methods marked
 * FormUrlEncoded send their fields as URL-encoded form data, while Body parameters are written as
 * JSON by the Gson converter. A path starting with a slash replaces any path on the base URL, and
 * a path without one is resolved relative to it.
 */
package vn.garraren.app.adsungps.network.retrofit2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.AccountTranferResponse;
import vn.garraren.app.adsungps.network.model.AuthObject;
import vn.garraren.app.adsungps.network.model.GeneralResponse;
import vn.garraren.app.adsungps.network.model.RoleResponse;
import vn.garraren.app.adsungps.network.model.ThongBaoResponse;
import vn.garraren.app.adsungps.network.model.TokenResponse;
import vn.garraren.app.adsungps.network.model.UserLoginRequest;

public interface ApiLoginService {

    /**
     * Username and Pwd travel as form fields rather than JSON, and the reply is parsed into
     * AuthObject.
     */
    @FormUrlEncoded
    @POST("/Auth/Login")
    Call<AuthObject> login(@Field("Username") String username, @Field("Pwd") String password);

    @POST("/Auth/LoginV4")
    Call<AuthObject> loginV4(@Body UserLoginRequest loginInfo);


    @GET("api/User/GetThongBaos")
    Call<ThongBaoResponse> getNotice(
            @Header("token") String token
    );

    /**
     * Here the token goes in the query string instead of a header.
     */
    @GET("/Auth/CheckToken")
    Call<TokenResponse> checktoken(@Query("token") String token);

    /**
     * Carries only the token header, because no body parameter is declared.
     */
    @POST("/Administration/CreateUser")
    Call<GeneralResponse> createUser(@Header("token") String token);

    @GET("/Administration/GetAllUser")
    Call<AccountTranferResponse> getAllUser(@Header("token") String token);

    @FormUrlEncoded
    @PUT("/User/ChangeInfo")
    Call<AuthObject> changeInfo(@Header("token") String token, @Field("Phone") String Phone, @Field("DisplayName") String DisplayName);

    @FormUrlEncoded
    @PUT("/User/ChangeInfoVer2")
    Call<AuthObject> changeInfoVer2(@Header("token") String token, @Field("Phone") String Phone, @Field("DisplayName") String DisplayName);

    @PUT("/Administration/UpdateUser")
    Call<GeneralResponse> UpdateUser(@Header("token") String token);

    @GET("/User/GetRoleV2")
    Call<RoleResponse> getRole(@Header("token") String token);

    @FormUrlEncoded
    @POST("/User/ChangePass")
    Call<AuthObject> changePass(@Header("token") String token, @Field("password") String password);

    @GET("/api/SysMessage/Get")
    Call<AuthObject> getSystemMessage(@Header("token") String token);

    /**
     * Sends no token, like the two login calls.
     */
    @GET("/Auth/GetThongBao")
    Call<ThongBaoResponse>getThongBao();
}
