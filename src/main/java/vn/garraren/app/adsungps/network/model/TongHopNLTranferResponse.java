/*
 * Gson maps Status and TongHopNlTranfers onto the fields for both endpoints, and the getters
 * return them as parsed.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fuel summary rows (/api/LogManager/TongHopNlBySerialListV2 and TongHopNlTheoGio).
 */
public class TongHopNLTranferResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    /**
     * Null when the key is absent; the getter returns this same list object.
     */
    @SerializedName("TongHopNlTranfers")
    @Expose
    private List<TongHopNLTranfer> tongHopNlTranfers;

    public int getStatus() {
        return status;
    }

    public List<TongHopNLTranfer> getTongHopNlTranfers() {
        return tongHopNlTranfers;
    }
}
