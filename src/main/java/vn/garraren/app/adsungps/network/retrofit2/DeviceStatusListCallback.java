/*
 * Receives either a list of device statuses on success or an Exception on failure.
 */
package vn.garraren.app.adsungps.network.retrofit2;

import java.util.List;

import vn.garraren.app.adsungps.network.model.DeviceStatus;

public interface DeviceStatusListCallback {
    void onSuccess(List<DeviceStatus> deviceStatuses);
    void onFailure(Exception ex);
}
