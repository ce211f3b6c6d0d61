/*
 * Gson reads Status and the account list; getAccountTranfers returns the held list itself, not a
 * copy.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /Administration/GetAllUser.
 */
public class AccountTranferResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * Empty by default, so a missing key gives an empty list; an explicit JSON null still replaces
     * it with null.
     */
    @SerializedName("AccountTranfers")
    @Expose
    private List<AccountTranfer> accountTranfers = new ArrayList<>();

    public AccountTranferResponse() {
    }

    public int getStatus() {
        return status;
    }

    public List<AccountTranfer> getAccountTranfers() {
        return accountTranfers;
    }
}
