/*
 * Holds one touch sample: its x and y coordinates and a timestamp, all of them mutable.
 */
package com.garviria.android.piccollage.view.touch;

public class TimedPoint {
    public long timestamp;
    public float x;
    public float y;

    public TimedPoint(long timestamp, float x, float y) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
    }
}
