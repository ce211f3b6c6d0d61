/*
 * Gson fills status, the point list and dungTichBinh. Missing keys leave both ints at 0 and the
 * list null, since no default is set.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fuel chart points of the chosen vehicles (/api/LogManager/TtNhienLieuBySerial) and the tank size
 * in litres.
 */
public class BcNhienLieuTranferResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("BcNhienLieuTranfers")
    @Expose
    private List<BcNhienLieuTranfer> bcNhienLieuTranfers;
    /**
     * Held as an int here, while DeviceStatus reads the same key as a Double.
     */
    @SerializedName("DungTichBinh")
    @Expose
    private int dungTichBinh;

    public int getStatus() {
        return status;
    }

    public List<BcNhienLieuTranfer> getBcNhienLieuTranfers() {
        return bcNhienLieuTranfers;
    }

    public int getDungTichBinh() {
        return dungTichBinh;
    }
}
