/*
 * Carries one selection change of a photo in an album list, with every field final and set only by
 * the constructor, so listeners receive the event as it was built.
 */
package com.garviria.android.piccollage.view.adapters;

import com.garviria.android.piccollage.model.PhotoInfo;

/**
 * A photo of an album list picked or unpicked: where it is in the list, the photo, whether it is now selected,
 * and the album.
 */
public class PhotoSelectionEvent {
    public final int position;
    public final PhotoInfo photoInfo;
    public final boolean selected;
    public final String albumId;

    public PhotoSelectionEvent(int position, PhotoInfo photoInfo, boolean selected, String albumId) {
        this.position = position;
        this.photoInfo = photoInfo;
        this.selected = selected;
        this.albumId = albumId;
    }
}
