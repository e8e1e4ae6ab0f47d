/*
 * An immutable pair of packed colour ints, both set once in the constructor.
 */
package com.garviria.android.piccollage.model.gson;

/**
 * A text colour together with the contrasting colour its outline is drawn in.
 */
public class ColorOption {
    private final int color;
    private final int contrastColor;

    public ColorOption(int color, int contrastColor) {
        this.color = color;
        this.contrastColor = contrastColor;
    }

    public int getColor() {
        return color;
    }

    public int getContrastColor() {
        return contrastColor;
    }
}
