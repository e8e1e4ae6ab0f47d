/*
 * Pairs a capturing task instance with a CollageController in two final public fields, so that a
 * single event object carries both to a handler.
 */
package com.garviria.android.piccollage.events;

import com.garviria.android.piccollage.controller.CollageController;
import com.garviria.android.piccollage.view.fragments.OverlayShareMenuFragment;

public class CapturingTaskEvent {
    public final OverlayShareMenuFragment.CapturingTaskInstance taskInstance;
    public final CollageController controller;

    public CapturingTaskEvent(OverlayShareMenuFragment.CapturingTaskInstance taskInstance, CollageController controller) {
        this.taskInstance = taskInstance;
        this.controller = controller;
    }

}
