package vn.garraren.app.adsungps.network.AsyncTask;

import vn.garraren.app.adsungps.network.model.AccountTranferResponse;

/**
 * Result of GetAllUser: the accounts, or the exception that stopped the request. Called on the main
 * thread.
 */
public interface GetAllUserCallback {
    void onSuccess(AccountTranferResponse accountTranferResponse);

    void onFailure(Exception e);
}
