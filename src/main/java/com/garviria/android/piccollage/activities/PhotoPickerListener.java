package com.garviria.android.piccollage.activities;

import com.garviria.android.piccollage.model.gson.WebPhoto;

/**
 * A screen that picks web photos: whether a photo is picked, and picking or unpicking one.
 */
public interface PhotoPickerListener {
    boolean isSelected(WebPhoto photo);

    /**
     * Picks the photo, or unpicks a picked one.
     *
     * @return whether the photo is picked now
     */
    boolean toggleSelection(WebPhoto photo);
}
