package com.garviria.android.piccollage.controller.factory;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TagModel;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Scrap factory for search photos from web
 */
public class SearchScrapFactory implements ScrapFactory {

    private final ArrayList<WebPhoto> photos;
    private final String searchTerm;

    /**
     * photos is indexed by the same index the factory methods receive. searchTerm goes into every
     * scrap's tag.
     */
    public SearchScrapFactory(ArrayList<WebPhoto> photos, String searchTerm) {
        super();
        this.photos = photos;
        this.searchTerm = searchTerm;
    }


    /**
     * Create a scrap model based off the given image parameters
     *
     * @param webPhoto  Information on the photo loaded from the web
     * @param searchPhoto Information on the photo loaded from the web
     * @return ImageScrapModel Scrap model to create the scrap
     */
    private ImageScrapModel createSearchModel(PhotoInfo webPhoto, WebPhoto searchPhoto) {
        //	prepare model
        final ImageScrapModel model = ImageScrapModel.newEmptyInstance();

        //	setup underlying image
        model.getImage().setSourceUrl(webPhoto.sourceUrl());

        //	setup size
        model.getFrame().setBaseWidth(webPhoto.getWidth());
        model.getFrame().setBaseHeight(webPhoto.getHeight());
        // The tag added next records the search term with the original image and page URLs from
        // the indexed WebPhoto. URL and size come from webPhoto.
        model.getTransform().setAngle(ScrapUtils.getInitialAngle());

        //	setup source of the image
        model.getTags().add(TagModel.newSearchTermTag(searchTerm,
                searchPhoto.getOriginalImageUrl(), searchPhoto.getPageUrl()));

        return model;
    }

    @Override
    public ImageScrapModel createScrapAt(int index, PhotoInfo webPhoto, int centerX, int centerY, float suggestedScale) {

        // index must be within photos, or get throws before any model is built.
        final ImageScrapModel model = createSearchModel(webPhoto, this.photos.get(index));

        model.getFrame().setCenter(centerX, centerY);
        model.getTransform().setScale(suggestedScale);
        // -1 marks a scrap placed at a point rather than in a grid slot.
        model.setGridSlotId(-1);

        return model;
    }

    @Override
    public ImageScrapModel createScrapInGrid(int index, PhotoInfo webPhoto,
                                                          int slotId, RectF gridBounds) {
        final ImageScrapModel model = createSearchModel(webPhoto, this.photos.get(index));

        //	assign to grid slot
        model.setGridSlotId(slotId);

        // The grid slot is set first because the model is passed in. With no suggestion, the
        // default scale, center and initial angle stay. Otherwise the rotation in degrees is
        // stored in radians.
        final ScrapUtils.Placement suggestion = ScrapUtils.suggestPlacement(model, gridBounds, null, true);
        if (null != suggestion) {
            //	place it
            model.getTransform().setScale(suggestion.scale);
            model.getTransform().setAngle((float) Math.toRadians(suggestion.rotation));
            model.getFrame().setCenter(suggestion.centerX, suggestion.centerY);
        }

        return model;
    }
}
