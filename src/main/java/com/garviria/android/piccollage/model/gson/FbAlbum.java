/*
 * Gson fills the id, name, photo count and cover URL from the album JSON, with the "picture" key
 * mapped onto the coverPhotoUrl field.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A Facebook photo album, as the Graph API lists it: its id, name, how many photos it holds and its cover's URL.
 */
public class FbAlbum {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Stays 0 when the JSON has no count.
     */
    @SerializedName("count")
    private int count;
    @SerializedName("picture")
    private String coverPhotoUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }
}
