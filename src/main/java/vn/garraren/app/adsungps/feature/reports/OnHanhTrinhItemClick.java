/*
 * Callback for a click on a list item, receiving that item's DeviceSession.
 */
package vn.garraren.app.adsungps.feature.reports;

import vn.garraren.app.adsungps.network.model.DeviceSession;

public interface OnHanhTrinhItemClick {
    void onHanhTrinhClick(DeviceSession deviceSession);
}
