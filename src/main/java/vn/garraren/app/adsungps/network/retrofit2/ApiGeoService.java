package vn.garraren.app.adsungps.network.retrofit2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import vn.garraren.app.adsungps.network.model.GeocodeResponse;

/**
 * Reverse geocoding on the geocode host (Url.URL_SERVER_GEOCODE), the same endpoint the
 * getAddressFromLatLng task calls by hand. No token is sent.
 */
public interface ApiGeoService {
    @GET("/Geocode/GetAddress")
    Call<GeocodeResponse> getAddressByCoodinate(
            @Query("lat") double lat,
            @Query("lng") double lng);
}
