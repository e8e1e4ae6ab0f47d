/*
 * Adapts a ColorOption to the picker's option type by holding it; callers get it back with
 * getColorOption.
 */
package com.garviria.android.piccollage.model.gson;

/**
 * A colour as a text style picker choice.
 */
public class ColorOptionDelegate implements ITextPickerOption {
    private final ColorOption colorOption;

    public ColorOptionDelegate(ColorOption colorOption) {
        this.colorOption = colorOption;
    }

    public ColorOption getColorOption() {
        return colorOption;
    }
}
