/*
 * Holds one cloud album photo that Gson parses from the album server's JSON. The app later fills
 * in a thumbnail and a selection flag, and neither of these comes from or goes back to the JSON.
 */
package com.garviria.android.piccollage.model.gson;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * A photo in a KDDI (au) cloud album: its id and size as the album server lists it, and, once downloaded, its
 * thumbnail and whether the user picked it.
 */
public class Media {
    @SerializedName("id")
    private String id;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    /**
     * Transient, so Gson neither reads nor writes it; it stays null until setThumbnail is called.
     */
    private transient Bitmap thumbnail;
    /**
     * Also transient, so every parsed Media starts unselected.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
