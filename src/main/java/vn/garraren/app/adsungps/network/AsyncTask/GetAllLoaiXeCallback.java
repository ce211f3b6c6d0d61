package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.DeviceModelResponse;

/**
 * Result of GetAllLoaiXe: the vehicle types, or the exception that stopped the request. Called on
 * the main thread.
 */
public interface GetAllLoaiXeCallback {
    void onSuccess(DeviceModelResponse deviceModelResponse);

    void onFailure(Exception e);
}
