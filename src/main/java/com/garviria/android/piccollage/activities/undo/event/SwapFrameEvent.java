/*
 * Immutable message wrapping one SwapFrameOp.SwapUnit, with no separate scrap id field.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.activities.undo.SwapFrameOp;

public class SwapFrameEvent {

    public final SwapFrameOp.SwapUnit swapUnit;

    public SwapFrameEvent(SwapFrameOp.SwapUnit swapUnit) {
        this.swapUnit = swapUnit;
    }

}
