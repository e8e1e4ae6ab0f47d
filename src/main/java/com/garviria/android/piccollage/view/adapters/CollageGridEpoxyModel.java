/*
 * Epoxy model that copies its package-private fields into a GridThumbView during bind, in this
 * order: the aspect ratio (with a layout pass only when it changed), the check state, an optional
 * debug stroke colour, then the grid contents, and last the click handler on the outer view.
 * colorForGridName is a static helper that bind uses only in debug mode.
 */
package com.garviria.android.piccollage.view.adapters;

import android.graphics.Color;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.view.GridThumbView;
import com.garviria.piccollage.picola.R;

/**
 * Binds a collage grid thumbnail: its shape from width and height, check state, grid contents and
 * click handler.
 */
public abstract class CollageGridEpoxyModel extends EpoxyModel<View>  {

    boolean checked;
    boolean debugMode;
    CollageGridModel  gridModel;
    int height;
    int width;
    View.OnClickListener clickListener;

    @Override
    public void bind(View baseGrid) {
        final GridThumbView gridView = (GridThumbView) baseGrid.findViewById(R.id.image_frame);
        // Width over height, e.g. 600 wide and 400 high give 1.5. Layout is requested only when
        // this value changes.
        final float aspectRatio = (float) width / (float) height;
        // If height is 0 the ratio is Infinity, or NaN when width is 0 too. NaN compares unequal
        // to every value, so a NaN ratio is set again and relaid out on every bind.
        if (aspectRatio != gridView.getAspectRatio()) {
            gridView.setAspectRatio(aspectRatio);
            gridView.requestLayout();
        }
        gridView.setChecked(checked);
        if (debugMode) {
            gridView.setDebugStrokeColor(colorForGridName(gridModel.getGridName()));
        }
        // bindGrid takes height before width, the reverse of the order used for the ratio.
        gridView.bindGrid(gridModel, height, width);
        baseGrid.setOnClickListener(clickListener);
    }

    public CollageGridModel getGridModel() {
        return gridModel;
    }

    /**
     * Picks a colour by lowercase prefix, checked in order so the first group that matches wins.
     * For example "PicWall: 3x3" lowercases to "picwall: 3x3" and gets the third colour, and an
     * unmatched name stays white. A null name throws NullPointerException at toLowerCase.
     */
    public static int colorForGridName(String name) {
        int color = Color.WHITE;
        if (name.toLowerCase().startsWith("designer:") ||
                name.toLowerCase().startsWith("one_big: equal size")) {
            color = Color.parseColor("#D26911");
        } else if (name.toLowerCase().startsWith("one_big: big center") ||
                name.toLowerCase().startsWith("one_big: big left-top") ||
                name.toLowerCase().startsWith("one_big: big top")) {
            color = Color.parseColor("#6CC644");
        } else if (name.toLowerCase().startsWith("picwall:")) {
            color = Color.parseColor("#2E95CB");
        }
        return color;
    }
}
