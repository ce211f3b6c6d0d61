/*
 * Callback handed the view that was clicked.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

public interface onClick {
    public void onClickItem(View view);
}
