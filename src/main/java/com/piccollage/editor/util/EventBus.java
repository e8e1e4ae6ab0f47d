/*
 * Holds one app-wide Otto bus, created when the class loads; Otto's default bus requires use on
 * the main thread.
 */
package com.piccollage.editor.util;

import com.squareup.otto.Bus;

/**
 * The app's event bus.
 */
public class EventBus extends Bus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }
}
