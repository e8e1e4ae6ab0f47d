/*
 * Holds an album's id and title. There are no setters, so the values come from Gson filling the
 * private fields from the server's JSON.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * An album of the user's KDDI (au) cloud storage, as its album server lists it.
 */
public class Album {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
