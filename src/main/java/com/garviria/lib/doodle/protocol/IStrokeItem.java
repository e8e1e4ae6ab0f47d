package com.garviria.lib.doodle.protocol;

public interface IStrokeItem {

    ISketchStroke getStroke();

    /**
     * Returns the scaled item as an IStrokeItem, mirroring ISketchStroke.scale.
     */
    IStrokeItem scale(float scale);

    int getIndex();

    boolean isSelected();
}
