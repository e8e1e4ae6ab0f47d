package com.garviria.lib.doodle.protocol;

public interface IStrokeItem {

    ISketchStroke newStroke();

    /**
     * Returns this brush, as ISketchStroke.setWidth returns its stroke.
     */
    IStrokeItem setWidth(float width);

    int getColor();

    boolean isEraser();
}
