package com.garviria.android.piccollage.model.gson;

/**
 * One choice of the text style picker: a colour, a texture, or none.
 */
public interface ITextPickerOption {
}
