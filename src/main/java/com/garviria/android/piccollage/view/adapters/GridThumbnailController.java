/*
 * Builds one Epoxy model per collage grid, sized to the given thumbnail size, and marks the entry
 * at the selected index as selected. All three typed arguments arrive together through setData.
 */
package com.garviria.android.piccollage.view.adapters;

import android.view.View;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.Typed3EpoxyController;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.piccollage.model.Size;

import java.util.List;

public class GridThumbnailController extends Typed3EpoxyController<List<CollageGridModel>, Size, Integer> {
    private final boolean isDebug;
    private final OnModelClickListener<GridItemModel, View> mListener;

    public GridThumbnailController(boolean isDebug, OnModelClickListener<GridItemModel, View> listener) {
        this.isDebug = isDebug;
        this.mListener = listener;
    }

    @Override
    protected void buildModels(List<CollageGridModel> data, Size imageSize, Integer selectedPosition) {
        // The list index doubles as the model id, so ids run 0, 1, 2 in list order. With
        // selectedPosition 2 the third model is selected. selectedPosition is unboxed for the
        // comparison, so it must not be null.
        int index = 0;
        for (CollageGridModel grid : data) {
            // Each model gets the result of cloneObject rather than the list's own grid object.
            new GridItemModel()
                    .setId((long) index)
                    .setGrid(grid.cloneObject())
                    .setWidth(imageSize.getWidth())
                    .setHeight(imageSize.getHeight())
                    .setDebug(isDebug)
                    .setSelected(index == selectedPosition)
                    .setListener(mListener)
                    .addTo(this);
            index++;
        }
    }
}
