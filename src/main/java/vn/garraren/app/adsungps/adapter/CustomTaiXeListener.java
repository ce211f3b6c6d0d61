/*
 * Callback reporting a tapped View together with its TaiXeInfo item and list position.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.network.model.TaiXeInfo;

public interface CustomTaiXeListener {
    void onClick(View v, TaiXeInfo taiXeInfo, int position);
}
