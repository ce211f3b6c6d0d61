package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.GeneralResponse;

/**
 * Result of CheckDoublicateIdBs: the parsed duplicate check, or the exception that stopped the
 * request. Called on the main thread.
 */
public interface CheckDoublicateIdBsCallback {
    void onSuccess(GeneralResponse generalResponse);

    void onFailure(Exception e);
}
