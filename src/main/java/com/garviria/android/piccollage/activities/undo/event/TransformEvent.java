/*
 * Mutable message with no constructor: fields start as 0 and null until the sender sets them.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.TransformInfo;

public class TransformEvent {

    public long scrapId;
    public TransformInfo transformInfo;

}
