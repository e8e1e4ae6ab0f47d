package com.garviria.gesture;

/**
 * A touch gesture handed to scrap touch listeners and editor scrap actions. ScrapTouchHandler
 * passes none yet, so listeners get null.
 */
public class GestureEvent {
}
