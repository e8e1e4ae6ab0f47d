/*
 * Describes a capture outcome. The three-argument constructor sets task, file and error with
 * isEmpty false, and the no-argument one leaves all three null and sets isEmpty true.
 */
package com.garviria.android.piccollage.events;

import com.garviria.android.piccollage.view.fragments.OverlayShareMenuFragment;

import java.io.File;

public class CapturingResultEvent {
    public final File file;
    public final Exception error;
    public final boolean isEmpty;
    /**
     * Unlike the other fields, task is not final.
     */
    public OverlayShareMenuFragment.CapturingTaskInstance task;

    public CapturingResultEvent(OverlayShareMenuFragment.CapturingTaskInstance task , File file, Exception error) {
        this.file = file;
        this.error = error;
        this.task = task;
        isEmpty = false;
    }

    public CapturingResultEvent() {
        this.file = null;
        this.error = null;
        this.task = null;
        isEmpty = true;
    }
}
