package vn.garraren.app.adsungps.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Content of the assets search_collection_data.json (Vietnamese) and search_collection_data_en.json:
 * {"sourceSearchCollectionJson": [{"id": 1, "text": ...}, {"id": 3, "text": ...}]}. The search
 * screen expects at least two entries, the plate search first.
 */
public class SearchCollectionJson {
    @SerializedName("sourceSearchCollectionJson")
    @Expose
    private List<SearchType> sourceSearchCollectionJson;

    public List<SearchType> getSourceSearchCollectionJson() {
        return sourceSearchCollectionJson;
    }
}
