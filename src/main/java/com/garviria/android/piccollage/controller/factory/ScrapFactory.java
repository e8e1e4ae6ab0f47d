package com.garviria.android.piccollage.controller.factory;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.PhotoInfo;

/**
 * Scrap factory interface
 */
public interface ScrapFactory {

    /**
     * Create a model that represents a scrap using the given parameters
     *
     * @param suggestedScale 	scale to initialize the scrap
     *
     * @return the scrap model created
     */
    ImageScrapModel createScrapAt(final int index, PhotoInfo webPhoto,
                                                   final int x, final int y, final float suggestedScale);

    /**
     * Create a model that represents a scrap using the given parameters
     *
     * @param gridBounds		the grid cell's bounds on the canvas
     *
     * @return the scrap model created
     */
    ImageScrapModel createScrapInGrid(final int index, PhotoInfo webPhoto,
                                                   final int slotId, final RectF gridBounds);
}
