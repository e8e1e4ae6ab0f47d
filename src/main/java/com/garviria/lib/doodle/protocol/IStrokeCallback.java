package com.garviria.lib.doodle.protocol;

public interface IStrokeCallback {
    /**
     * Receives an int code together with the affected stroke item.
     */
    void onStroke(int what, IStrokeItem strokeItem);
}
