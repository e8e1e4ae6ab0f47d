/*
 * Touch handling branches on one of three fixed targets, and the enum carries no data beyond its
 * constants.
 */
package com.garviria.android.piccollage.model;

/**
 * Which part of a scrap a touch landed on: the scrap itself, the magic dot that rotates and scales
 * it, or the handle bar that resizes a text scrap.
 */
public enum ScrapTouchContext {
    SCRAP_SELF,
    MAGIC_DOT,
    TEXT_HANDLE_BAR
}
