package vn.garraren.app.adsungps.feature.reports.model;

/**
 * Actions of the trip sheet: close it, or view the trip's journey.
 */
public interface OnClickCX {
    void onCancel();

    void onXHT();
}
