/*
 * Every doodle event gets a name when it is built and prints that name. The two gesture markers
 * are single shared instances with no data of their own.
 */
package com.garviria.lib.doodle.event;

/**
 * An input event of the doodle canvas: the base of the move, tap and pinch events, and the two
 * markers that end a gesture (all fingers up, or the gesture taken away by the system).
 */
public class DoodleEvent {
    public static final DoodleEvent GESTURE_END = new DoodleEvent("gesture end");
    public static final DoodleEvent GESTURE_CANCEL = new DoodleEvent("gesture cancel");

    private final String name;

    protected DoodleEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
