/*
 * Extends the image scrap with video details and an optional thumbnail drawn over the image. The
 * constructor copies the video's title, source and thumbnail URLs into fields and writes the
 * source URL into the model's image. setThumbnail stores the bitmap and its target rectangle, and
 * drawContent paints it unless hidden.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.garviria.android.piccollage.model.gson.VideoScrapModel;

public class VideoScrapView extends ImageScrapView {

    String sourceUrl, thumbDefault, thumbMedium, thumbHigh, title;
    private Bitmap thumbnail;
    private Rect thumbRect;
    private Paint paint = new Paint();
    private boolean hidden;

    public VideoScrapView(VideoScrapModel model, View parentView)
            throws IllegalArgumentException {
        super(model, parentView);
        title = model.getVideoModel().getTitle();
        sourceUrl = model.getVideoModel().getSourceUrl();
        thumbDefault = model.getVideoModel().getVideoThumbDefault();
        thumbMedium = model.getVideoModel().getVideoThumbMedium();
        thumbHigh = model.getVideoModel().getVideoThumbHigh();
        model.getImage().setSourceUrl(sourceUrl);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getThumbMedium() {
        return thumbMedium;
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
        // Each bounds edge is halved with integer division, once, at this point: bounds (-200,
        // -100, 200, 100) gives (-100, -50, 100, 50), half the size about the origin.
        thumbRect = new Rect(bounds.left / 2, bounds.top / 2, bounds.right / 2, bounds.bottom / 2);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // Drawn after the image so the thumbnail lies on top.
        if (!hidden && bounds != null && thumbnail != null && thumbRect != null) {
            canvas.drawBitmap(thumbnail, null, thumbRect, paint);
        }
    }

    public void setThumbnailHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
