/*
 * Presents a featured web photo as a template by passing its id and original image URL straight
 * through; it holds no other state.
 */
package com.garviria.android.piccollage.model.collage;

import com.garviria.android.piccollage.model.gson.WebPhoto;

/**
 * A community collage offered as a template to remix: TemplateCollageLoader makes one of each collage the web API
 * features; the explore screen shows its image and opens its collage, by its id, as a new collage.
 */
public class CollageTemplate {
    private final WebPhoto photo;

    public CollageTemplate(WebPhoto photo) {
        this.photo = photo;
    }

    public String getId() {
        return photo.getId();
    }

    public String getImageUrl() {
        return photo.getOriginalImageUrl();
    }
}
