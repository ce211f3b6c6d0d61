package vn.garraren.app.adsungps.feature.bando;

import android.widget.TextView;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.GeocodeResponse;
import vn.garraren.app.adsungps.network.retrofit2.API;
import vn.garraren.app.adsungps.util.CacheMemory;

/**
 * The map screen as the vehicle list opens it (extras "BienSo", "GroupCarPosition", "FilterPosition"),
 * and the address lookup the older detail list uses.
 */
public class BanDoActivity extends BanDoActivityNew {

    /** Writes the address of a place into the text view, from the cache or the geocoder. */
    public static void getToaDo1(double lat, double lng, TextView textAddress) {
        String key = lat + "_" + lng;
        String cached = CacheMemory.getInstance().getToaDoHashMap(key);
        if (cached != null) {
            textAddress.setText(cached);
            return;
        }
        API.getAPIGeoService().getAddressByCoodinate(lat, lng).enqueue(new Callback<GeocodeResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeocodeResponse> call, @NonNull Response<GeocodeResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getAddress() != null) {
                    CacheMemory.getInstance().addToaDoHashMap(key, response.body().getAddress());
                    textAddress.setText(response.body().getAddress());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeocodeResponse> call, @NonNull Throwable t) {
                textAddress.setText(MyApp.getContext().getString(R.string.placeholder_find_address));
            }
        });
    }
}
