/*
 * Static entry points that turn the cached Retrofit instances from RetrofitClient into typed
 * service proxies, one per backend. Each call asks Retrofit to create a new proxy object for the
 * interface.
 */
package vn.garraren.app.adsungps.network.retrofit2;

public class API {


    /**
     * Draws on the same cached main instance as getAPIMainService, so both return proxies over one
     * shared client.
     */
    public static ApiMainService getAPIMainServiceFast(){
        return RetrofitClient.getClientFromMainService().create(ApiMainService.class);

    }

    public static ApiMainService getAPIMainService(){
        return RetrofitClient.getClientFromMain().create(ApiMainService.class);
    }
    public static ApiLoginService getAPILoginService(){
        return RetrofitClient.getClientFromAuth().create(ApiLoginService.class);
    }
    public static ApiGeoService getAPIGeoService(){
        return RetrofitClient.getClientFromGeo().create(ApiGeoService.class);
    }
    public static ApiWifiDeviceService getAPIWifiDeviceService(){
        return RetrofitClient.getClientFromWifi().create(ApiWifiDeviceService.class);
    }
    public static ApiMainService getConfigService(){
        return RetrofitClient.getJSON().create(ApiMainService.class);
    }
}
