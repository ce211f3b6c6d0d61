/*
 * Callback with two onClick overloads: one passes the tapped View with an Interval, the other with
 * a text message.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.Interval;

public interface CustomTimeLineInterface {
    void onClick(View v, Interval interval);

    void onClick(View v, String msg);
}
