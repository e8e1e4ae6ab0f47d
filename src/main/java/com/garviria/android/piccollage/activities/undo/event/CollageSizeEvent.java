/*
 * Immutable: width and height are final and set once by the constructor, so every subscriber reads
 * the same size.
 */
package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event carrying the collage's width and height and, unlike most events here, no scrap id.
 */
public class CollageSizeEvent {

    public final int width;
    public final int height;

    public CollageSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
