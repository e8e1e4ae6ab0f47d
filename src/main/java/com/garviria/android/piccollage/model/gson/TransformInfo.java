package com.garviria.android.piccollage.model.gson;

/**
 * A scrap's transform while a touch gesture changes it.
 */
public class TransformInfo {
}
