package vn.garraren.app.adsungps.feature.bando;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

import vn.garraren.app.adsungps.BaseActivity;

/** Base of the map screens: the map-availability check their sheets call. */
public class BaseMapActivity extends BaseActivity {

    /**
     * Whether a map can be shown. The map library served here needs no Google Play services, so
     * this only checks that the library is present and the activity still running.
     */
    public static boolean checkGooglePlayServicesAvailable(Activity activity) {
        try {
            Class.forName(GoogleMap.class.getName());
        } catch (ClassNotFoundException e) {
            return false;
        }
        return activity != null && !activity.isFinishing();
    }
}
