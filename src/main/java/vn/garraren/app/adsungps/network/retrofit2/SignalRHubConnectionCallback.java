/*
 * Receives one DeviceStatusModel on success or the Throwable that caused the failure.
 */
package vn.garraren.app.adsungps.network.retrofit2;

import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

public interface SignalRHubConnectionCallback {
    void onSuccess(DeviceStatusModel deviceStatusModel);

    void onFailure(Throwable t);
}
