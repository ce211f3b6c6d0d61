package vn.garraren.app.adsungps.feature.bando;

import vn.garraren.app.adsungps.network.model.DeviceStatus;

/**
 * Receives each live status update of a device while registered with the map screen.
 */
public interface OnUpdateDataForCanhBaoDialog {
    void updateData(DeviceStatus deviceStatus);
}
