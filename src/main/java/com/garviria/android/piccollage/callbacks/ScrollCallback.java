/*
 * Receives forward or backward seek requests carrying the total drag distance as a long.
 */
package com.garviria.android.piccollage.callbacks;

public interface ScrollCallback {
    void seekForward(long totalDragDistance);
    void seekBackward(long totalDragDistance);
}
