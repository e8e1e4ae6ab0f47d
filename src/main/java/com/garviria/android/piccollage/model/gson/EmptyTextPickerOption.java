package com.garviria.android.piccollage.model.gson;

/**
 * The "none" choice of the text style picker.
 */
public class EmptyTextPickerOption implements ITextPickerOption {
}
