package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event carrying two ints and, unlike most events here, no scrap id.
 */
public class IntPairEvent {

    public final int first;
    public final int second;

    public IntPairEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
