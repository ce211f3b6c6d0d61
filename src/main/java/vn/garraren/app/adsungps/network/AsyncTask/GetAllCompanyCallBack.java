package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.CompanyInfoResponse;

/**
 * Result of GetAllCompany: the company list, or the exception that stopped the request. Called on
 * the main thread.
 */
public interface GetAllCompanyCallBack {
    void onSuccess(CompanyInfoResponse companyInfoResponse);

    void onFailure(Exception e);
}
