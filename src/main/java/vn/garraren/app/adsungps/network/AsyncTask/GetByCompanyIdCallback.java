package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.DeviceResponse;

/**
 * Result of GetByCompanyId: the company's vehicles, or the exception that stopped the request.
 * Called on the main thread.
 */
public interface GetByCompanyIdCallback {
    void onSuccess(DeviceResponse deviceResponse);

    void onFailure(Exception e);
}
