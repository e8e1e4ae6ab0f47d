package com.garviria.android.piccollage.view.adapters;

import android.view.View;

import com.airbnb.epoxy.Typed3EpoxyController;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.piccollage.model.Size;

import java.util.List;

/**
 * Builds one thumbnail model per grid. The three typed inputs are the grid list, the image size
 * shared by every thumbnail, and the selected position.
 */
public class GridThumbnailController extends Typed3EpoxyController<List<CollageGridModel>, Size, Integer> {
    private final boolean isDebug;
    private final com.airbnb.epoxy.u<GridThumbnailModel, View> mListener;

    public GridThumbnailController(boolean isDebug, com.airbnb.epoxy.u<GridThumbnailModel, View> listener) {
        this.isDebug = isDebug;
        this.mListener = listener;
    }

    @Override
    protected void buildModels(List<CollageGridModel> data, Size imageSize, Integer selectedPosition) {
        int index = 0;
        for (CollageGridModel grid : data) {
            new GridThumbnailModel()
                    .id((long) index)
                    .gridModel(grid.cloneObject())
                    .imageWidth(imageSize.getWidth())
                    .imageHeight(imageSize.getHeight())
                    .debug(isDebug)
                    .selected(index == selectedPosition)
                    .clickListener(mListener)
                    .addTo(this);
            index++;
        }
    }
}
