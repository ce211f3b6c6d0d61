/*
 * Central list of server endpoints for the app, each built as a base address plus a fixed path.
 * Login, user and administration routes use the auth base, and device, report, log and tool routes
 * use the main route base. The address lookup uses a geocode base picked by the current app
 * language. Every builder takes a Context but none of them reads it, so a result depends only on
 * the literals and, for geocode, on LanguageUtils.
 */
package vn.garraren.app.adsungps.network;

import android.content.Context;

import vn.garraren.app.adsungps.language.LanguageUtils;

public class Url {
    /**
     * These are public mutable statics, so any class can reassign them at run time and later reads
     * see the new value.
     */
    public static String SignalRHubUrl = "https://realtimedata.tracker.example/";
    public static String URL_WIFI = "http://192.168.2.2:8080";
    public static String URL_SERVER_MAIN = "https://systemroute.tracker.example";

    public static String URL_SERVER_GEOCODE_EN = "https://geocode.tracker.example";

    public static String URL_SERVER_LOGIN = "https://auth.tracker.example";

    public static String URL_SERVER_GEOCODE = "https://geocode.tracker.example";

    public static String URL_STORAGE = "https://live1.tracker.example:4430";

    /**
     * Picks the geocode base by language: a code of en in any letter case, for example EN, selects
     * URL_SERVER_GEOCODE_EN, and any other code selects URL_SERVER_GEOCODE. Both fields are read
     * on every call, so reassigning them takes effect at once.
     */
    private static String getUrlServerGeocodeUrl(Context context) {
        String url;
        if (LanguageUtils.getCurrentLanguage().getCode().equalsIgnoreCase("en"))
            url = URL_SERVER_GEOCODE_EN;
        else url = URL_SERVER_GEOCODE;
        return url;
    }

    /**
     * Returns a fixed literal rather than URL_SERVER_LOGIN, so reassigning that field does not
     * move any route built on this base.
     */
    private static String getBaseApiLoginUrl(Context mContext) {
        return "https://auth.tracker.example";
    }

    /**
     * Same pattern for the main route base: a fixed literal that does not depend on
     * URL_SERVER_MAIN.
     */
    private static String getUrlServerMainUrl(Context mContext) {
        return "https://systemroute.tracker.example";
    }


    /**
     * Appends /Auth/Login to the auth base. Every builder below works the same way, joining
     * strings with no slash handling, so each path must start with a slash.
     */
    public static  String getLoginUrl(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/Auth/Login";
    }

    public static String PostChangePass(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/User/ChangePass";
    }

    public  static String getRole(Context mContext){
        return getBaseApiLoginUrl(mContext) +  "/User/GetRole";
    }

    public  static String PutChangeInfo(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/User/ChangeInfo";
    }

    public static  String PutChangeInfoV2(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/User/ChangeInfoVer2";
    }

    public static String GetDeviceStatusByCompanyId(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetDeviceStatusByCompanyId";
    }

    public  static String GetByCompanyId(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetByCompanyId";
    }

    public  static String GetByCompanyIdForMenuImg(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetByCompanyIdForMenuImg";
    }

    /**
     * The video stream bases are final constants, unlike the server bases above, and URL_STREAM
     * and URL_PHU carry their own port and already end in /api/video/.
     */
    public static final String liveStream = "https://live1.tracker.example";

    public static final String URL_STREAM = "https://live1.tracker.example:4430/api/video/";
    public static final String URL_PHU = "https://livedev.partner.example:4430/api/video/";

    public  static String GetByGroupId(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetByGroupId";
    }

    /**
     * Address lookup path on the language-dependent geocode base; getAddressFromLatLng appends the
     * lat and lng query parameters to it.
     */
    public static String GetAddressByCoodinate(Context context){
        return getUrlServerGeocodeUrl(context) + "/Geocode/GetAddress";
    }

    public  static String getAllCompany(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Company/GetAllCompany";
    }

    public  static String PostGeneralCompanyReportBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Qc31Report/GeneralCompanyReportBySerial";
    }

    public  static String GetDevicePauseByDate(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Qc31Report/GetDevicePauseByDate";
    }

    public static String GetDevicePauseBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Qc31Report/GetDevicePauseBySerial";
    }

    public static String GetDeviceTripBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetDeviceTripBySerial";
    }

    public static String GetDeviceSessionLogBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/LogManager/DeviceSessionLogBySerial";
    }

    public static String GetGroupByCompany(Context mContext){
        return getUrlServerMainUrl(mContext) +  "/api/Group/GetGroupByCompany";
    }

    /**
     * Unlike the other main-route paths, this one has no /api prefix.
     */
    public static String GetByExpireDate(Context mContext){
        return getUrlServerMainUrl(mContext) +  "/device/GetByExpireDate";
    }

    /**
     * The system message path sits under /api but on the auth base, not the main route base.
     */
    public static String getSysMessage(Context  mContext){
        return getBaseApiLoginUrl(mContext) + "/api/SysMessage/Get";
    }

    public static String GetTongHopNlBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) +  "/api/LogManager/TongHopNlBySerial";
    }

    public static String GetCameraLogBySerial(Context mContext){
        return getUrlServerMainUrl(mContext) +  "/api/LogManager/CameraLogBySerial";
    }

    public static String GetCameraLogBySerialV2(Context mContext){
        return  getUrlServerMainUrl(mContext) + "/api/LogManager/CameraLogBySerialV2";
    }

    public static String GetImageTaiXe(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Image/GetImageTaiXe";
    }

    /**
     * The path uses a lowercase device segment, unlike the other /api/Device paths.
     */
    public static String CheckDoublicateIdBs(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/device/CheckDoublicateIdBs";
    }

    public static String CreateUser(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/Administration/CreateUser";
    }

    public static String UpdateUser(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/Administration/UpdateUser";
    }

    public static String ChangeCompanyDeviceStateStart(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/ChangeCompanyDeviceStateStart";
    }

    public static String GetLoaiXe(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/DeviceModel/GetAll";
    }

    public static String GetAllUser(Context mContext){
        return getBaseApiLoginUrl(mContext) + "/Administration/GetAllUser";
    }

    public static String GetDeviceStateStart(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Device/GetDeviceStateStart";
    }

    public static String SearchDeviceLambda(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Tool/SearchDeviceLambda";
    }

    public static String SearchLambdaNoFilter(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/Tool/SearchLambdaNoFilter";
    }

    public static String GetNhienLieuVeBieuDo(Context mContext){
        return getUrlServerMainUrl(mContext) + "/api/LogManager/TtNhienLieuBySerial";
    }

    /**
     * The two notice URLs are complete fixed addresses over plain http, built with no base.
     */
    public static String ThongBaoBinhMinhURL(Context mContext){
        return "http://partner.example/ExelTemplate/tb.json";
    }

    public static String ThongBaoGarrarenURL(Context mContext){
        return "http://dinhvi.tracker.example/ExelTemplate/tb.json";
    }
}
