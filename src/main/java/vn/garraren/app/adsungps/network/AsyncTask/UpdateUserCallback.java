package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.GeneralResponse;

/**
 * Result of UpdateUser: the server's answer, or the exception that stopped the request. Called on
 * the main thread.
 */
public interface UpdateUserCallback {
    void onSuccess(GeneralResponse generalResponse);

    void onFailure(Exception e);
}
