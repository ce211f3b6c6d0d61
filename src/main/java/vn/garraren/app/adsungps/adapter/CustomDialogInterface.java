/*
 * Callback that receives the View tapped in a custom dialog.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

public interface CustomDialogInterface {
    void onClick(View v);
}
