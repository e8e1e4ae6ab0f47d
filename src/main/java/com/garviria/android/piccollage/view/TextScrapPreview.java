/*
 * Renders a text scrap for preview at a reduced drawing scale. buildTextParams turns the model's
 * font, colours, text and optional textures into style parameters. bindModel copies the model,
 * builds a MultiLineTextDrawable from those parameters, then sizes the scrap and sets its
 * matrices. The matrix divides the scrap scale by previewScale, so the drawable is drawn at a
 * third of the scale. The selection overlay multiplies its sizes by the same factor to match.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.piccollage.editor.font.FontLoader;

import java.io.IOException;
import java.util.Locale;

public class TextScrapPreview extends ScrapRenderer<TextScrapModel> {
    /**
     * Divisor applied to the scrap scale in updateMatrices and multiplier on the overlay stroke
     * and text sizes. With scale 1.5 the matrix factor is 1.5 / 3 = 0.5, and a stroke of 3 / 1.5 *
     * 3 = 6 local units ends up 6 * 0.5 = 3 pixels wide.
     */
    private static final int previewScale = 3;

    /**
     * Drawable holding the laid-out text; it is replaced on every bindModel and read by
     * updateBounds and drawContent.
     */
    private MultiLineTextDrawable renderer;

    private Paint debugPaint;

    /**
     * Reads point size, typeface, fill and background colours and the text from the model's
     * format; unlike the TextScrapView variant it sets no scale. A missing border gives outline
     * colour 0, which is fully transparent as an ARGB int.
     */
    public static FittedTextDrawable.StyleParams buildTextParams(Context context, TextScrapModel model) {
        FittedTextDrawable.StyleParams styleParams = new FittedTextDrawable.StyleParams();
        TextFormatModel textFormat = model.getText().getTextFormat();
        styleParams.textSize = textFormat.getFont().getPointSize();
        styleParams.typeface = FontLoader.getTypeface(context, textFormat.getFont().getFontName());
        styleParams.fillColor = textFormat.getTextColor();
        styleParams.backgroundColor = textFormat.getTextBackgroundColor();
        styleParams.outlineColor = textFormat.hasTextBorder() ? textFormat.getTextBorderColor() : 0;
        styleParams.text = model.getText().getText();
        // Textures are fetched only for non-empty URLs; a read that throws IOException leaves the
        // field at its StyleParams default and the remaining values are still returned.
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


    @Override
    public void invalidateScrap() {
        // The base invalidation runs first, then size and bounds are taken from the renderer and
        // the matrices are rebuilt.
        super.invalidateScrap();
        updateBounds();
        updateMatrices();
    }

    @Override
    protected void updateBounds() {
        // Width and height come straight from the drawable, and bounds is pointed at the rect that
        // getBounds returns.
        setWidth(renderer.getWidth());
        setHeight(renderer.getHeight());
        bounds = renderer.getBounds();
    }

    @Override
    public void drawContent(Canvas canvas) {
        float scale = getScale();
        renderer.draw(canvas);

        // Draw selected rectangle for debugging
        if (selected) {
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setStrokeWidth(3 / scale * previewScale);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, debugPaint);
            canvas.drawLine(-25, 0, 25, 0, debugPaint);
            canvas.drawLine(0, -25, 0, 25, debugPaint);
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setTextSize(28 / scale * previewScale);
            float lineHeight = debugPaint.getFontSpacing();
            // Three label lines start 2.5 line heights above the top, so the last baseline sits
            // half a line above the bounds.
            float ty = bounds.top - lineHeight * 2.5f;
            float tx = bounds.left;
            canvas.drawText(String.format(Locale.ENGLISH, "cx=%.3f, cy=%.3f", getCenterX(), getCenterY()),
                tx, ty, debugPaint);
            ty += lineHeight;
            canvas.drawText(String.format(Locale.ENGLISH, "w=%.3f, h=%.3f", getWidth(), getHeight()),
                tx, ty, debugPaint);
            ty += lineHeight;
            canvas.drawText(String.format(Locale.ENGLISH, "scale=%.3f", scale),
                tx, ty, debugPaint);
        }
    }

    @Override
    public void updateMatrices() {
        matrix.reset();
        inverseMatrix.reset();
        // Rotation and scaling act about the local origin before the translate moves it to the
        // scrap centre; in another order the offset would be rotated or scaled as well. The
        // inverse is kept for mapping screen points back into local space.
        matrix.postRotate(getAngleDeg());
        matrix.postScale(getScale() / previewScale, getScale() / previewScale);
        matrix.postTranslate(getCenterX(), getCenterY());
        matrix.invert(inverseMatrix);
    }

    @Override protected void onRelease() {}

    @Override
    public final void bindModel(TextScrapModel scrapModel) {
        // Fields are copied into this.model before the drawable is rebuilt, using the context from
        // PicCollageUtils rather than a view context.
        ScrapUtils.copyScrap(scrapModel, this.model);
        renderer = new MultiLineTextDrawable(buildTextParams(PicCollageUtils.getContext(), scrapModel));
        updateBounds();
        updateMatrices();
    }

    public TextScrapPreview(TextScrapModel model, View parentView) {
        super(model, parentView);
        // model must be set before bindModel, which copies into it; here the source and target are
        // the same object.
        this.model = model;
        debugPaint = new Paint();
        debugPaint.setColor(Color.RED);
        bindModel(model);
    }
}
