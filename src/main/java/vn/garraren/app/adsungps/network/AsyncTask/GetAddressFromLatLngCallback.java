package vn.garraren.app.adsungps.network.AsyncTask;

/**
 * Result of a reverse geocode (MyApp.getAddressFromLatLng): the address text, or the exception
 * that stopped the lookup. Called on the main thread.
 */
public interface GetAddressFromLatLngCallback {
    void onSuccess(String address);

    void onFailure(Exception ex);
}
