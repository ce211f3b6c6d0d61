/*
 * Callback handed the clicked view together with its SortCheck item.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.dialog.modaldialog.SortCheck;

public interface SortCheckClickListener {
    void onClick(View v, SortCheck sortCheck);
}
