package com.garviria.android.piccollage.model;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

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

    public RectF toRect(int canvasWidth, int canvasHeight) {
        return new RectF(x * canvasWidth, y * canvasHeight, (x + width) * canvasWidth, (y + height) * canvasHeight);
    }
}
