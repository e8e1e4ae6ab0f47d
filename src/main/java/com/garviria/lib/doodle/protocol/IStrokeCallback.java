package com.garviria.lib.doodle.protocol;

public interface IStrokeCallback {
    /**
     * Receives the adapter position of the brush the user selected, and the brush.
     */
    void onBrushSelected(int position, IStrokeItem brush);
}
