package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.DevicePauseResponse;

/**
 * Result of GetPauseReport: the stops of the vehicle, or the exception that stopped the request.
 * Called on the main thread.
 */
public interface GetPauseReportCallback {
    void onSuccess(DevicePauseResponse devicePauseResponse);

    void onFailure(Exception e);
}
