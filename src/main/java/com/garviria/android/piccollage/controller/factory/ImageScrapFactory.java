/*
 * Builds image scrap models for web photos. createBaseModel sets the source URL, base width and
 * height from the photo and an initial angle; createScrapAt then centers the model at the given
 * point with the given scale and slot -1, while createScrapInGrid assigns the slot and applies
 * ScrapUtils' placement suggestion for the cell bounds.
 */
package com.garviria.android.piccollage.controller.factory;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.model.PhotoInfo;

/**
 * Scrap factory for normal image scrap from web
 */
public class ImageScrapFactory implements ScrapFactory {

    private ImageScrapModel createBaseModel(PhotoInfo webPhoto) {
        //	prepare model
        final ImageScrapModel model = ImageScrapModel.newEmptyInstance();
        model.getImage().setSourceUrl(webPhoto.sourceUrl());
        model.getFrame().setBaseWidth(webPhoto.getWidth());
        model.getFrame().setBaseHeight(webPhoto.getHeight());
        model.getTransform().setAngle(ScrapUtils.getInitialAngle());

        return model;
    }

    @Override
    public ImageScrapModel createScrapAt(int index, PhotoInfo webPhoto,
                                                          int x, int y, float suggestedScale) {

        final ImageScrapModel model = createBaseModel(webPhoto);

        model.getFrame().setCenter(x, y);
        model.setGridSlotId(-1);
        model.getTransform().setScale(suggestedScale);

        return model;
    }

    @Override
    public ImageScrapModel createScrapInGrid(int index, PhotoInfo webPhoto,
                                                          int slotId, RectF gridBounds) {
        final ImageScrapModel model = createBaseModel(webPhoto);

        //	assign to grid slot
        model.setGridSlotId(slotId);

        final ScrapUtils.Placement suggestion = ScrapUtils.suggestPlacement(model, gridBounds, null, true);
        // With no suggestion the model keeps its slot but only the base size, initial angle and
        // default center and scale.
        if (null != suggestion) {
            //	place it
            model.getTransform().setScale(suggestion.scale);
            // The suggested rotation is in degrees and is converted to radians, e.g. 90 becomes
            // about 1.5708.
            model.getTransform().setAngle((float) Math.toRadians(suggestion.rotation));
            model.getFrame().setCenter(suggestion.centerX, suggestion.centerY);
        }

        return model;
    }
}
