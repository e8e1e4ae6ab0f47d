/*
 * Checks that the image, bundle and search scrap factories each turn a PhotoInfo into a placed
 * ImageScrapModel that carries their source data. Placement is read from the frame centre and the
 * transform scale. The bundle and search extras are checked in the V5 Gson output and in events
 * collected by a logger registered with ServiceLocator.
 */
package com.garviria.android.piccollage.controller.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.model.gson.CollageRoot;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.google.gson.Gson;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrapFactoryTest {
    /**
     * A 640 x 480 photo, so that fitting it to a square cell exposes which side sets the scale.
     */
    private final PhotoInfo photo = new PhotoInfo("https://x/a.jpg", 640, 480);

    private static void assertPlaced(ImageScrapModel model, float centerX, float centerY, float scale) {
        assertEquals(centerX, model.getFrame().getCenterX(), 0.001);
        assertEquals(centerY, model.getFrame().getCenterY(), 0.001);
        assertEquals(scale, model.getTransform().getScale(), 0.001);
    }

    @Test
    public void aPhotoBecomesAnImageScrapAtAPointOrFillingACell() {
        ImageScrapModel atPoint = new ImageScrapFactory().createScrapAt(0, photo, 500, 400, 0.5f);
        assertEquals("https://x/a.jpg", atPoint.getImage().getSourceUrl());
        assertEquals(640, atPoint.getWidth(), 0);
        assertEquals(480, atPoint.getHeight(), 0);
        // At a point, the given scale of 0.5 is kept as it is, and the centre is placed on the
        // point.
        assertPlaced(atPoint, 500, 400, 0.5f);

        ImageScrapModel inCell = new ImageScrapFactory().createScrapInGrid(0, photo, 1, new RectF(0, 0, 300, 300));
        // Filling the 300 x 300 cell takes the larger of 300/640 and 300/480, which is 0.625, so
        // the photo covers the cell around its centre at (150, 150).
        assertPlaced(inCell, 150, 150, 0.625f);
        assertEquals(0, inCell.getTransform().getAngle(), 0);
    }

    @Test
    public void aBundleStickerLogsItsShortPathAndTakesTheCellWidth() {
        final List<String> events = new ArrayList<>();
        // Registers a lambda as the EventLogger, storing each event as its name followed by its
        // params.
        ServiceLocator.register(EventLogger.class, (event, params) -> events.add(event + " " + params));
        BundleItem item = new Gson().fromJson("{\"bundle_id\":\"com.bundle.cats\"}", BundleItem.class);
        PhotoInfo sticker = new PhotoInfo("bucket/bundle/square_220/0003.jpg", 150, 100);

        ImageScrapModel model = new BundleScrapFactory(new ArrayList<>(Collections.singletonList(item)))
                .createScrapInGrid(0, sticker, 0, new RectF(0, 0, 300, 300));

        // The 150 x 100 sticker gets 300/150 = 2 from the cell width. Filling the cell would have
        // needed 3 to cover its height.
        assertPlaced(model, 150, 150, 2f);
        // The first event logs the sticker path without its leading "bucket" part; the second
        // carries the bundle id.
        assertTrue(events.get(0), events.get(0).contains("square_220/0003.jpg") && !events.get(0).contains("bucket"));
        assertTrue(events.get(1), events.get(1).contains("com.bundle.cats"));
        String json = CollageRoot.versionedTypeAdapterGson(CollageRoot.VersionEnum.V5).toJson(model);
        assertTrue(json, json.contains("\"is_sticker\":true"));
    }

    @Test
    public void aSearchResultIsTaggedWithTheSearchTerm() {
        WebPhoto result = new Gson().fromJson(
                "{\"original_image_url\":\"https://x/big.jpg\",\"page_url\":\"https://x/page\"}", WebPhoto.class);

        ImageScrapModel model = new SearchScrapFactory(new ArrayList<>(Collections.singletonList(result)), "cats")
                .createScrapAt(0, photo, 10, 20, 1f);

        String json = CollageRoot.versionedTypeAdapterGson(CollageRoot.VersionEnum.V5).toJson(model);
        // The search term is written under a "value" key, next to the page URL taken from the
        // WebPhoto.
        assertTrue(json, json.contains("\"value\":\"cats\"") && json.contains("https://x/page"));
    }
}
