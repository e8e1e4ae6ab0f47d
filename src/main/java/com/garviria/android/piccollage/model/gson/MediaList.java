/*
 * Holds one page of album photos parsed by Gson; callers read the photos, then use hasNextPage to
 * decide whether to ask for another page.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a KDDI (au) cloud album's photos, and whether a next page follows.
 */
public class MediaList {
    /**
     * Starts empty, so a page whose JSON has no "media" key gives a count of 0.
     */
    @SerializedName("media")
    private List<Media> list = new ArrayList<>();
    @SerializedName("has_next")
    private boolean hasNext;

    public List<Media> getList() {
        return list;
    }

    public int getMediaListCount() {
        return list.size();
    }

    public boolean hasNextPage() {
        return hasNext;
    }
}
