/*
 * Gson model of the whole business-type asset, holding two option lists side by side: transport
 * departments and business types. Each list is filled from its own JSON key and stays null if that
 * key is missing from the asset.
 */
package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of the asset loaihinhkd_sgtvt_data.json:
 * {"sourceSoGTVT": [{"name": ...}], "sourceLoaiHinhKinhDoanh": [{"text": ..., "type": ...}]}.
 */
public class SGTVTvaLHKDJson {
    @SerializedName("sourceSoGTVT")
    @Expose
    private List<SoGTVT> sourceSoGTVT;
    @SerializedName("sourceLoaiHinhKinhDoanh")
    @Expose
    private List<LoaiHinhKinhDoanh> sourceLoaiHinhKinhDoanh;

    public List<SoGTVT> getSourceSoGTVT() {
        return sourceSoGTVT;
    }

    public List<LoaiHinhKinhDoanh> getSourceLoaiHinhKinhDoanh() {
        return sourceLoaiHinhKinhDoanh;
    }
}
