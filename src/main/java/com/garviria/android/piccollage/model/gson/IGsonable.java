package com.garviria.android.piccollage.model.gson;

/**
 * Marks the classes that make up the collage's JSON document.
 */
public interface IGsonable {
}
