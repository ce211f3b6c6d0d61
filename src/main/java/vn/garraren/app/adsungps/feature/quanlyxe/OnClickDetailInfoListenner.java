package vn.garraren.app.adsungps.feature.quanlyxe;

import vn.garraren.app.adsungps.network.model.DeviceStatus;

/**
 * Actions of a vehicle row: open its details, or show it on the map.
 */
public interface OnClickDetailInfoListenner {
    void onDetailClick(DeviceStatus deviceStatus);

    void onToMapClick(DeviceStatus deviceStatus);
}
