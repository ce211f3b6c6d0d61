package vn.garraren.app.adsungps.adapter;

import android.view.View;

import vn.garraren.app.adsungps.dialog.modaldialog.CompanySearch;

/**
 * Called when a company row of the company picker is tapped.
 */
public interface CompanyClickListener {
    void onClick(View view, CompanySearch companySearch, int position);
}
