package com.garviria.android.piccollage.controller.factory;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Scrap factory for bundle stickers
 */
public class BundleScrapFactory implements ScrapFactory {

    private final ArrayList<BundleItem> bundleItems;

    /**
     * The list is kept by reference. Scrap indexes are positions in it.
     */
    public BundleScrapFactory(ArrayList<BundleItem> bundleItems) {
        super();
        this.bundleItems = bundleItems;
    }

    /**
     * Splits apart an image url such as "bucket/bundle/square_220/0003.jpg"
     * into "square_220/0003.jpg"
     *
     * @param url Url to shorten
     * @return Shorted Url
     */
    private String shortenPath(String url) {
        // split drops trailing empty strings, so "a/b/c/" gives "b/c", "x" stays "x" and "/x"
        // gives "/x".
        String[] urlParts = url.split("/");
        // Takes the last two elements delimited by a slash '/' instead of the full path
        if (urlParts.length >= 2) {
            return urlParts[urlParts.length - 2] + "/" + urlParts[urlParts.length - 1];
        } else {
            return url;
        }
    }


    /**
     * Create a scrap model based off the given image parameters
     *
     * @param webPhoto  Information on the photo loaded from the web
     * @param position Position of the bundle item in the bundleItems
     * @return ImageScrapModel Scrap model to create the scrap
     */
    private ImageScrapModel createBundleModel(PhotoInfo webPhoto, int position) {
        // An out-of-range position throws here, before any analytics event is logged.
        final BundleItem item = bundleItems.get(position);
        //	log analytics
        AnalyticsEvents.logAddPhotosSticker(shortenPath(webPhoto.sourceUrl()));
        AnalyticsEvents.logAddStickerFromBundle(item.getBundleId());

        final ImageScrapModel model = ImageScrapModel.newEmptyInstance(0, false);

        //	mark this is a sticker
        model.setIsSticker(true);

        //	setup underlying image
        model.getImage().setSourceUrl(webPhoto.sourceUrl());

        //	setup size
        model.getFrame().setBaseWidth(webPhoto.getWidth());
        model.getFrame().setBaseHeight(webPhoto.getHeight());
        model.getTransform().setAngle(ScrapUtils.getInitialAngle());

        return model;
    }

    @Override
    public ImageScrapModel createScrapAt(int index, PhotoInfo webPhoto, int centerX, int centerY, float suggestedScale) {

        final ImageScrapModel model = createBundleModel(webPhoto, index);

        model.getFrame().setCenter(centerX, centerY);
        model.getTransform().setScale(suggestedScale);

        return model;
    }

    @Override
    public ImageScrapModel createScrapInGrid(int index, PhotoInfo webPhoto,
                                                          int slotId, RectF gridBounds) {

        final ImageScrapModel model = createBundleModel(webPhoto, index);

        //	place it
        model.getFrame().setCenter(gridBounds.centerX(), gridBounds.centerY());
        // The scrap width is scaled to the cell width: a 300-wide cell and a model width of 150
        // give 2.0. A zero model width gives Infinity, or NaN for a zero-width cell. The grid slot
        // id and angle are left as created.
        model.getTransform().setScale(gridBounds.width() / model.getWidth());

        return model;
    }
}
