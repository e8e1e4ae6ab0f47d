/*
 * Draws an editable text scrap with a FittedTextDrawable, plus a handle bar on its left edge, a
 * highlight frame and a selection overlay. Style parameters built from the model feed the
 * drawable. updateBounds then takes the scrap size and integer bounds from it. updateMatrices maps
 * local coordinates, centred on the origin, to the canvas by rotation, scale and the scrap centre.
 * Handle and touch sizes are read from resources in pixels and divided by the current scale when
 * used, so they keep a fixed size on screen; touch tests accept a point inside the scrap or on the
 * handle.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.font.FontLoader;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextScrapView extends ScrapRenderer<TextScrapModel> {
    private FittedTextDrawable renderer;

    // Cached properties
    private float minWidth;
    /**
     * Resource dimensions in pixels; drawContent and hitsHandle divide them by getScale() because
     * the matrix multiplies by it. For a 12 px half width at scale 2 the handle is 6 local units
     * on each side, back to 12 px on screen.
     */
    private float handleHalfWidth;
    private float handleMinHeight;
    private float handleMaxHeight;
    private float handleRoundAngle;
    private float handleBorderSize;
    private float highlightBorderSize;
    private float touchHalfWidth;
    private float touchHeight;

    /**
     * Reused on each draw to hold the handle bar rectangle, so no rectangle is allocated per
     * frame.
     */
    private final RectF handleRect = new RectF();

    private Paint fillPaint;
    private Paint borderPaint;
    private Paint highlightPaint;
    private Paint debugPaint;
    /**
     * Set through setHighlighted and read on every draw; being an AtomicBoolean, a value set on
     * another thread is visible to the next draw.
     */
    private final AtomicBoolean highlighted = new AtomicBoolean(false);


    public TextScrapView(Context context, TextScrapModel label, View parentView)
            throws IllegalArgumentException {
        super(label, parentView);
        this.model = label;

        Resources res = context.getResources();
        minWidth = res.getDimension(R.dimen.text_scrap_min_width);
        handleHalfWidth = res.getDimension(R.dimen.text_handle_bar_width) / 2;
        handleMinHeight = res.getDimension(R.dimen.text_handle_bar_min_height);
        handleMaxHeight = res.getDimension(R.dimen.text_handle_bar_max_height);
        handleRoundAngle = res.getDimension(R.dimen.text_handle_bar_round_angle);
        handleBorderSize = res.getDimension(R.dimen.text_handle_bar_border_size);
        highlightBorderSize =  res.getDimension(R.dimen.text_handle_bar_highlight_border_size);
        touchHalfWidth = res.getDimension(R.dimen.text_handle_bar_touch_width) / 2;
        touchHeight = res.getDimension(R.dimen.text_handle_bar_touch_height);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.accent));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.pure_white));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        // This width is replaced with highlightBorderSize divided by scale before each highlight
        // is drawn.
        highlightPaint.setStrokeWidth(20);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.accent));

        debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
        debugPaint.setTextSize(28);
        debugPaint.setStrokeWidth(3);

        FittedTextDrawable.StyleParams styleParams = buildTextParams(context, this.model);
        // A model width of 0 is passed on as Float.MIN_VALUE, the smallest positive float, and
        // never as zero.
        float maxWidth = this.model.getWidth() == 0 ? Float.MIN_VALUE : this.model.getWidth();
        renderer = new FittedTextDrawable(styleParams, maxWidth);

        if (needsRebuild()) onInit();
        // Bounds and matrices are set up here because this constructor does not go through
        // bindModel.
        updateBounds();
        updateMatrices();
    }

    public static FittedTextDrawable.StyleParams buildTextParams(Context context, TextScrapModel model) {
        TextFormatModel textFormat = model.getText().getTextFormat();
        FittedTextDrawable.StyleParams styleParams = new FittedTextDrawable.StyleParams();
        // Unlike the preview variant, the transform scale is also handed to the drawable.
        styleParams.scale = model.getTransform().getScale();
        styleParams.textSize = textFormat.getFont().getPointSize();
        styleParams.typeface = FontLoader.getTypeface(context, textFormat.getFont().getFontName());
        styleParams.fillColor = textFormat.getTextColor();
        styleParams.backgroundColor = textFormat.getTextBackgroundColor();
        // Without a border, outlineColor is 0, which is fully transparent as an ARGB int.
        styleParams.outlineColor = textFormat.hasTextBorder() ? textFormat.getTextBorderColor() : 0;
        styleParams.text = model.getText().getText();
        // Each texture is read only when its URL is non-empty; on IOException the field stays at
        // its StyleParams default and the other values are still returned.
        if (!TextUtils.isEmpty(textFormat.getTextureUrl())) {
            try {
                byte[] imageData = StickerImageLoader.open(context, textFormat.getTextureUrl()).readBytes();
                styleParams.fillTexture = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            } catch (IOException ignore) {
                // FIXME: fillTexture will be null in this case
            }
        }
        if (!TextUtils.isEmpty(textFormat.getTextureBackgroundUrl())) {
            try {
                byte[] imageData = StickerImageLoader.open(context, textFormat.getTextureBackgroundUrl()).readBytes();
                styleParams.backgroundTexture = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            } catch (IOException ignore) {
                // FIXME: backgroundTexture will be null in this case
            }
        }
        return styleParams;
    }


    private void onInit() {
    }

    private boolean needsRebuild() {
        return false;
    }

    @Override
    public void invalidateScrap() {
        // Bounds and matrices are refreshed from the renderer before the base invalidation runs.
        updateBounds();
        updateMatrices();
        super.invalidateScrap();
    }

    @Override
    protected void updateBounds() {
        // Scrap width and height are the bare text size, while bounds uses the padded bounds, so
        // bounds can extend past width by height.
        setWidth(renderer.getTextWidth());
        setHeight(renderer.getTextHeight());
        RectF buffer = renderer.getPaddedBounds();
        // The int casts truncate toward zero: a padded left of -10.7 and right of 10.7 become -10
        // and 10, trimming just under a pixel on each side.
        bounds.set((int) buffer.left, (int) buffer.top, (int) buffer.right, (int) buffer.bottom);
    }

    @Override
    public void drawContent(Canvas canvas) {
        renderer.draw(canvas);
        float scale = getScale();
        // Divided by scale so the handle keeps its resource size on screen.
        float hw = handleHalfWidth / scale;
        float hMinH = handleMinHeight / scale;
        float hMaxH = handleMaxHeight / scale;
        float hRound = handleRoundAngle / scale;
        float hBorderSize = handleBorderSize / scale;

        // The handle is centred horizontally on the left edge of the bounds.
        float l = bounds.left - hw;
        float t = bounds.top;
        float r = bounds.left + hw;
        float b = bounds.bottom;
        float dy = 0;
        // dy clamps the handle height about its vertical centre: a negative dy shrinks a tall
        // scrap's handle to hMaxH, a positive one grows a short scrap's handle to hMinH. With a
        // bounds height of 200 and hMaxH of 100, dy is -50 and the handle spans top + 50 to bottom
        // - 50.
        if (bounds.height() > hMaxH) dy = (hMaxH - bounds.height()) / 2;
        else if (bounds.height() < hMinH) dy = (hMinH - bounds.height()) / 2;
        handleRect.set(l, t - dy, r, b + dy);

        // Handle and highlight appear only when the scrap is both visible and pinned; the
        // highlight frame is drawn first so the handle sits over it.
        if (isVisible() && isPinned()) {
            if (highlighted.get()) {
                highlightPaint.setStrokeWidth(highlightBorderSize / scale);
                canvas.drawRect(bounds, highlightPaint);
            }
            canvas.drawRoundRect(handleRect, hRound, hRound, fillPaint);
            // The border stroke is set on every draw because it depends on the current scale.
            borderPaint.setStrokeWidth(hBorderSize);
            canvas.drawRoundRect(handleRect, hRound, hRound, borderPaint);
        }

        // Draw selected rectangle
        if (isVisible() && selected) {
            debugPaint.setStyle(Paint.Style.STROKE);
            // Overlay strokes and text divide by scale to stay constant on screen; the cross marks
            // the local origin, which is the scrap centre.
            debugPaint.setStrokeWidth(3 / scale);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, debugPaint);
            canvas.drawLine(-25, 0, 25, 0, debugPaint);
            canvas.drawLine(0, -25, 0, 25, debugPaint);
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setTextSize(28 / scale);
            float lineHeight = debugPaint.getFontSpacing();
            // Four label lines start 3.5 line heights above the top, leaving the last baseline
            // half a line above the bounds.
            float ty = bounds.top - lineHeight * 3.5f;
            float tx = bounds.left;
            canvas.drawText(String.format(Locale.ENGLISH, "cx=%.3f, cy=%.3f", getCenterX(), getCenterY()),
                tx, ty, debugPaint);
            ty += lineHeight;
            canvas.drawText(String.format(Locale.ENGLISH, "base w=%.3f, h=%.3f", getWidth(), getHeight()),
                tx, ty, debugPaint);
            ty += lineHeight;
            canvas.drawText(String.format(Locale.ENGLISH, "buffer w=%.3f, h=%.3f, scale=%.3f",
                renderer.getScaledTextBounds().width(), renderer.getScaledTextBounds().height(),
                renderer.getScale()), tx, ty, debugPaint);
            ty += lineHeight;
            canvas.drawText(String.format(Locale.ENGLISH, "scale=%.3f", scale),
                tx, ty, debugPaint);
        }
    }

    @Override
    public void updateMatrices() {
        matrix.reset();
        inverseMatrix.reset();
        // Rotate and scale about the origin first, then translate to the centre; the inverse maps
        // absolute touch points back to local coordinates for hitsHandle.
        matrix.postRotate(getAngleDeg());
        matrix.postScale(getScale(), getScale());
        matrix.postTranslate(getCenterX(), getCenterY());
        matrix.invert(inverseMatrix);
    }

    @Override protected void onRelease() {}

    public void setText(String text) {
        // postInvalidate requests a redraw without needing the UI thread; bounds and matrices are
        // not recomputed here.
        renderer.setText(text);
        viewRef.get().postInvalidate();
    }

    @Override
    public final void bindModel(TextScrapModel scrapModel) {
        // Does nothing until both the model and the renderer exist.
        if (this.model != null && renderer != null) {
            // maxWidth is chosen before copyScrap overwrites this.model: if the old model width
            // equals the renderer's max line width, Float.MIN_VALUE is passed, otherwise the
            // incoming model's width.
            float maxWidth = this.model.getWidth() == renderer.getMaxLineWidth() ?
                    Float.MIN_VALUE : scrapModel.getWidth();
            ScrapUtils.copyScrap(scrapModel, this.model);
            renderer = new FittedTextDrawable(buildTextParams(PicCollageUtils.getContext(), scrapModel),
                maxWidth);
            updateBounds();
            updateMatrices();
        }
    }

    @Override
    public boolean containsPoint(float absoluteX, float absoluteY) {
        // A point counts as inside when the base shape contains it or it lands on the handle bar.
        return super.containsPoint(absoluteX, absoluteY) ||
               hitsHandle(absoluteX, absoluteY);
    }

    public boolean hitsHandle(float absoluteX, float absoluteY) {
        float scale = getScale();
        // Touch sizes are divided by scale, like the drawn handle.
        float hw = touchHalfWidth / scale;
        float hh = touchHeight / scale;

        // The inherited scratch arrays carry the point through transformPoint into local
        // coordinates, where bounds is defined.
        tmpPoints[0] = absoluteX;
        tmpPoints[1] = absoluteY;
        transformPoint(this, tmpPoints, tmpOutPoints);
        float x = tmpOutPoints[0];
        float y = tmpOutPoints[1];

        float l = bounds.left - hw;
        float r = bounds.left + hw;
        float t = bounds.top;
        float b = bounds.bottom;
        float dy = 0;
        // Only tall scraps are clamped, with no minimum: a bounds height of 300 and hh of 100 give
        // dy of -100, so y must lie between top + 100 and bottom - 100.
        if (bounds.height() > hh) dy = (hh - bounds.height()) / 2;
        return (x >= l && x <= r && y >= t - dy && y <= b + dy);
    }

    public FittedTextDrawable getRenderer() {
        return renderer;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted.set(highlighted);
    }

    /**
     * Refits the renderer to the new width, then refreshes bounds and matrices.
     */
    public void fitToWidth(float width) {
        renderer.fitToWidth(width);
        invalidateScrap();
    }
}
