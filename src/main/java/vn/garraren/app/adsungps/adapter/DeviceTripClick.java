/*
 * Click callback carrying the clicked view and its list position.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

public interface DeviceTripClick {
    public void onClick(View v, int pos);
}
