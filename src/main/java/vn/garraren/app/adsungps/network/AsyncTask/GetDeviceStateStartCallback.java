package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.BsSerialResponse;

/**
 * Result of GetDeviceStateStart: the undeclared serials, or the exception that stopped the request.
 * Called on the main thread.
 */
public interface GetDeviceStateStartCallback {
    void onSuccess(BsSerialResponse bsSerialResponse);

    void onFailure(Exception e);
}
