/*
 * Gives grid layout code a photo's pixel size and whether it takes a slot by itself.
 */
package com.garviria.android.piccollage.model;

/**
 * Something a grid can give a slot to: a photo with its size.
 */
public interface Slotable {
    int getWidth();

    int getHeight();

    boolean isIntrinsicallySlotable();
}
