package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.DeviceLambdaTranferResponse;

/**
 * Result of SearchDeviceLambda: the devices found, or the exception that stopped the request.
 * Called on the main thread.
 */
public interface SearchDeviceLambdaCallback {
    void onSuccess(DeviceLambdaTranferResponse deviceLambdaTranferResponse);

    void onFailure(Exception e);
}
