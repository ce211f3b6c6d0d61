package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A business type from the asset loaihinhkd_sgtvt_data.json: text is the label shown, type is
 * the value sent to the server.
 */
public class LoaiHinhKinhDoanh {
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("type")
    @Expose
    private String type;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
