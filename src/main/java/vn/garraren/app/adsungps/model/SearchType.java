package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle search mode from the search_collection_data assets: id 1 searches by plate, 3 by
 * serial; text is the label shown.
 */
public class SearchType {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
