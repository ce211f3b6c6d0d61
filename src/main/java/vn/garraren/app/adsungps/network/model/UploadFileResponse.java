/*
 * Gson fills status, description and the nested Upload state from lowercase JSON keys, and the
 * getters return them as parsed.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of uploadFileToServerRequest.
 */
public class UploadFileResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null when the answer has no upload object.
     */
    @SerializedName("upload")
    @Expose
    private Upload upload;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public Upload getUpload() {
        return upload;
    }
}
