/*
 * Holds one Otto bus for editor events, created when the class loads and kept separate from the
 * app-wide bus.
 */
package com.piccollage.editor.util;

import com.squareup.otto.Bus;

/**
 * The collage editor's event bus.
 */
public class EditorEventBus extends Bus {
    private static final EditorEventBus INSTANCE = new EditorEventBus();

    public static EditorEventBus getInstance() {
        return INSTANCE;
    }
}
