/*
 * Holds one grid cell as four canvas fractions that Gson reads under the keys x, y, width and
 * height. It turns them into pixels only when asked, so one Slot serves every canvas size. equals
 * compares the four floats exactly, so two slots match only when every value is identical.
 */
package com.garviria.android.piccollage.model;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * One cell of a grid, as fractions of the canvas: left, top, width and height.
 */
public class Slot {
    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;
    @SerializedName("width")
    private float width;
    @SerializedName("height")
    private float height;

    public Slot(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The canvas size is passed on each call. Example: x 0.5 and width 0.5 on a 1000-wide canvas
     * give left 500 and right 1000. With a canvas of 1 by 1 the rect holds the fractions
     * themselves.
     */
    public RectF toRect(int canvasWidth, int canvasHeight) {
        return new RectF(x * canvasWidth, y * canvasHeight, (x + width) * canvasWidth, (y + height) * canvasHeight);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Slot)) return false;
        Slot that = (Slot) o;
        return x == that.x && y == that.y && width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new float[]{x, y, width, height});
    }
}
