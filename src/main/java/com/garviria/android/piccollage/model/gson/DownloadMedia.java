/*
 * Holds one listed photo's id and file name. Gson fills both private fields, and there are no
 * setters.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of a KDDI (au) batch download: its id and the file name its image part carries.
 */
public class DownloadMedia {
    @SerializedName("id")
    private String id;
    @SerializedName("media_data_file_name")
    private String mediaDataFileName;

    public String getId() {
        return id;
    }

    public String getMediaDataFileName() {
        return mediaDataFileName;
    }
}
