package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.GeneralResponse;

/**
 * Result of CreateUser: the server's answer, or the exception that stopped the request. Called on
 * the main thread.
 */
public interface CreateUserCallback {
    void onSuccess(GeneralResponse generalResponse);

    void onFailure(Exception e);
}
