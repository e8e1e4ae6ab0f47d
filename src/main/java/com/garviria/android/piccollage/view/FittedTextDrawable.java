/*
 * Renders text as a vector path centred on the origin, wrapped to a layout width, and draws it as
 * a background rectangle, then an optional outline stroke, then the fill. layoutText wraps the
 * text and builds textPath, textBounds, paddedBounds and fitScale. updateTransform then multiplies
 * the path, bounds, stroke width and shader matrices by scale, and draw undoes that scale on the
 * canvas. The width limit comes from a static texture size shared by all instances, read from GL
 * on the first draw that gets a positive value. The instance then relays out and notifies its
 * listener. setText, setTypeface and invalidateSelf relayout; the color, texture and text size
 * setters do not.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.text.TextPaint;

import com.garviria.android.piccollage.model.gson.ColorOption;
import com.piccollage.model.Size;

import java.util.ArrayList;
import java.util.List;

public class FittedTextDrawable extends Drawable {

    /**
     * Default max layout width, and the lowest value maxTextureSize is raised to once GL reports a
     * limit.
     */
    private final static float MAX_WIDTH_FALLBACK = 1689.5f;
    /**
     * Shared by every instance; -1 means no limit has been read from GL yet.
     */
    private static float maxTextureSize = -1;

    private float textSize;
    private float strokeWidth;
    private float horizontalPadding;
    private float verticalPadding;
    /**
     * Largest scale at which the longer side of the unscaled text reaches the max layout width;
     * setScale clamps to it.
     */
    private float fitScale;
    private float scale;

    /**
     * 0 means no caller override, so getMaxLayoutWidth derives the limit from availableWidth.
     */
    private float maxWidth = 0;
    /**
     * Per-instance copy of the texture limit; draw compares it with the static value to tell when
     * to relayout.
     */
    private float availableWidth;

    private String text;
    private List<String> lines;

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint backgroundPaint;
    private final RectF textBounds;
    private final RectF scaledTextBounds;
    private final RectF scaledPaddedBounds;
    private final Path textPath;
    private final Path scaledTextPath;
    private final Matrix scaleMatrix = new Matrix();
    private final Path measurePath = new Path();
    private final RectF measureBounds = new RectF();

    /**
     * Wrap width for layoutText; Float.MIN_VALUE is a sentinel meaning wrap at the full max layout
     * width.
     */
    private float layoutWidth;
    private boolean hasOutline;
    private int outlineColor;
    private int backgroundColor;
    private final RectF paddedBounds;

    private OnTextureSizeListener listener;
    private Matrix shaderMatrix = new Matrix();

    @Override
    public void setColorFilter(ColorFilter cf) {
        //No op?
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        // A switched-off outline and a transparent background color without texture are left at
        // 0, so they stay hidden after a fade.
        if (hasOutline)
            strokePaint.setAlpha(alpha);
        if (Color.alpha(backgroundColor) != 0 || backgroundPaint.getShader() != null)
            backgroundPaint.setAlpha(alpha);
    }

    public void forceRelayout() {
        // Float.MIN_VALUE is the smallest positive float, so no real width from fitToWidth
        // (clamped to 0 or more) can collide with the sentinel.
        layoutWidth = Float.MIN_VALUE;
        layoutText();
    }

    public Size fitToWidth(float width) {
        // Clamps into 0..max layout width: with a 1689.5 limit, -5 becomes 0 and 5000 becomes
        // 1689.5. The returned size is the unpadded text bounds, rounded.
        layoutWidth = Math.min(Math.max(0, width), getMaxLayoutWidth());
        layoutText();
        return new Size(Math.round(getTextWidth()), Math.round(getTextHeight()));
    }

    public void setScale(float scale) {
        boolean changed = scale != this.scale;
        if (!changed) return;
        // A request above fitScale is clamped, e.g. scale 3 with fitScale 2 stores 2.
        if (scale > this.fitScale) {
            //scale down to fit max layout width if necessary
            this.scale = this.fitScale;
        } else {
            this.scale = scale;
        }

        updateTransform();
    }

    public interface OnTextureSizeListener {
        void onTextureSizeChanged();
    }

    public void setListener(OnTextureSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        // If no GL context yields a positive value, the array stays 0 and the query repeats on the
        // next draw. Each instance relayouts once the limit is known, also when another read it.
        if (availableWidth != maxTextureSize) {
            // Seeding the array with the static value skips the GL query once any instance has
            // stored a limit.
            int[] maxSize = {(int) maxTextureSize};
            if (maxTextureSize < 0) GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            if (maxSize[0] > 0) {
                // Smaller limits are raised to the fallback, e.g. 1024 becomes 1689.5.
                maxTextureSize = maxSize[0] > MAX_WIDTH_FALLBACK ? maxSize[0] : MAX_WIDTH_FALLBACK;
                availableWidth = maxTextureSize;
                layoutText();
                if (listener != null)
                    listener.onTextureSizeChanged();
            }
        }

        canvas.save();

        // updateTransform multiplied the path and rects by scale, so the inverse canvas scale
        // brings them back to layout size, e.g. scale 2 doubles coordinates and this halves them.
        final float scaleInv = 1.0f / scale;

        //compensate for scale
        canvas.scale(scaleInv, scaleInv);

        // The fill is drawn after the stroke, so it covers the inner half of the outline.
        canvas.drawRect(scaledPaddedBounds, backgroundPaint);

        canvas.drawPath(scaledTextPath, strokePaint);
        canvas.drawPath(scaledTextPath, fillPaint);

        canvas.restore();
    }

    @Override
    public void invalidateSelf() {
        // Every invalidation rebuilds the layout before requesting a redraw.
        layoutText();
        super.invalidateSelf();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
    }

    public void setTypeface(Typeface typeface) {
        strokePaint.setTypeface(typeface);
        fillPaint.setTypeface(typeface);
        layoutText();
    }

    public void setTextColorOption(ColorOption colorOption) {
        fillPaint.setColor(colorOption.getColor());
        outlineColor = colorOption.getContrastColor();
        // The contrast color is kept even while the outline is off, so setOutlineEnabled(true) can
        // restore it later.
        strokePaint.setColor(hasOutline ? outlineColor : Color.TRANSPARENT);

        // Clears any fill texture so the plain color shows.
        fillPaint.setShader(null);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        fillPaint.setShader(null);
    }

    public void setFillTexture(Bitmap texture) {
        // A null texture leaves the current shader in place. The new shader has no local matrix
        // until the next updateTransform.
        if (texture != null)
            fillPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setBackgroundTexture(Bitmap texture) {
        if (texture != null) {
            backgroundPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // Forced opaque so the texture shows even if the background color had alpha 0.
            backgroundPaint.setAlpha(255);
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        // Removes any background texture; the color's own alpha now applies.
        backgroundPaint.setShader(null);
    }

    public void setOutlineEnabled(boolean hasOutline) {
        this.hasOutline = hasOutline;
        strokePaint.setColor(this.hasOutline ? outlineColor : Color.TRANSPARENT);
    }

    public int getLineCount() {
        // Counts wrapWidth entries, including one separator entry per source line, so "ab" on one
        // row gives 2.
        return lines.size();
    }

    public float getTextWidth() {
        return getTextBounds().width();
    }

    public float getTextHeight() {
        return getTextBounds().height();
    }

    public RectF getPaddedBounds() {
        // Returns copies so callers cannot alter the drawable's rects.
        return new RectF(paddedBounds);
    }

    public RectF getTextBounds() {
        return new RectF(textBounds);
    }

    public RectF getScaledTextBounds() {
        return new RectF(scaledTextBounds);
    }

    public float getScale() {
        return scale;
    }

    public FittedTextDrawable(StyleParams params, float maxWidth) {
        textPath = new Path();
        scaledTextPath = new Path();
        strokePaint = new Paint();
        fillPaint = new TextPaint();
        backgroundPaint = new TextPaint();
        scale = 1;
        fitScale = 1;
        textBounds = new RectF();
        paddedBounds = new RectF();
        scaledTextBounds = new RectF();
        scaledPaddedBounds = new RectF();
        // Sets stroke width and padding, which the paint setup below reads.
        setTextSize(params.textSize);

        // maxWidth is stored only above the default limit, otherwise it stays 0. availableWidth is
        // still 0 here, so the default is the fallback: 2000 is stored, while 1000 only becomes
        // layoutWidth.
        if (maxWidth > getMaxLayoutWidth()) this.maxWidth = maxWidth;
        layoutWidth = Math.min(maxWidth, getMaxLayoutWidth());

        // Uses the shared texture limit if some instance has already read it.
        availableWidth = maxTextureSize > 0 ? maxTextureSize : MAX_WIDTH_FALLBACK;

        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTypeface(params.typeface);

        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(params.typeface);
        fillPaint.setColor(params.fillColor);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAntiAlias(true);

        backgroundPaint.setTextSize(textSize);
        backgroundPaint.setColor(params.backgroundColor);
        backgroundColor = params.backgroundColor;
        backgroundPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setAntiAlias(true);


        hasOutline = params.outlineColor != Color.TRANSPARENT;
        outlineColor = params.outlineColor;
        strokePaint.setColor(hasOutline ? outlineColor : Color.TRANSPARENT);

        if (params.fillTexture != null) {
            setFillTexture(params.fillTexture);
        }

        if (params.backgroundTexture != null) {
            setBackgroundTexture(params.backgroundTexture);
        }

        // setText runs the first layoutText, so it must follow the paint setup. setScale comes
        // last because it needs the fitScale that layout computes.
        setText(params.text);

        setScale(params.scale);
    }

    /**
     * Sets the paints' text size and the derived sizes; layout is not redone. For example,
     * textSize 60 gives stroke 6, horizontal padding 29.8 and vertical padding 19.8.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
        backgroundPaint.setTextSize(textSize);

        strokeWidth = this.textSize * 0.1f;

        horizontalPadding = this.textSize * 0.33f + 10;
        verticalPadding = this.textSize * 0.33f;
    }

    /**
     * Constructor input for both text drawables; it can only be created from this package.
     */
    public static class StyleParams {

        public float textSize;
        public Bitmap fillTexture;
        public Bitmap backgroundTexture;
        public Typeface typeface;
        public float scale;
        public String text;
        public int fillColor;
        public int backgroundColor;
        public int outlineColor;

        StyleParams() {
        }
    }

    /**
     * Rebuilds the scaled path and rects from the unscaled ones each time, so repeated calls never
     * compound the scale.
     */
    void updateTransform() {
        scaleMatrix.reset();
        scaleMatrix.setScale(scale, scale);

        scaledTextPath.reset();
        scaledTextPath.set(textPath);
        scaledTextPath.transform(scaleMatrix);

        scaledTextBounds.set(scale * textBounds.left,
                scale * textBounds.top,
                scale * textBounds.right,
                scale * textBounds.bottom);

        scaledPaddedBounds.set(scale * paddedBounds.left,
                scale * paddedBounds.top,
                scale * paddedBounds.right,
                scale * paddedBounds.bottom);

        // Stroke width is scaled with the glyphs so the outline keeps its proportion after draw's
        // inverse scale.
        strokePaint.setStrokeWidth(scale * strokeWidth);

        // Texture scale follows the drawable scale, e.g. scale 1.2 gives 0.2.
        float textureScale = scale / 6f;

        shaderMatrix.reset();
        shaderMatrix.setScale(textureScale, textureScale);
        if (fillPaint.getShader() != null) fillPaint.getShader().setLocalMatrix(shaderMatrix);
        if (backgroundPaint.getShader() != null)
            backgroundPaint.getShader().setLocalMatrix(shaderMatrix);
    }

    /**
     * Measures advance widths of the unwrapped source lines, split on the platform line separator.
     */
    public float getMaxLineWidth() {
        float maxLineWidth = 0;
        for (String line : text.split(System.lineSeparator())) {
            maxLineWidth = Math.max(maxLineWidth, measureLineWidth(line, false));
        }
        return maxLineWidth;
    }

    float getMaxLayoutWidth() {
        // Order: explicit maxWidth, else half of availableWidth when that exceeds the fallback,
        // else the fallback. For example, 4096 gives 2048 and 1689.5 gives 1689.5.
        return maxWidth == 0 ? (availableWidth > MAX_WIDTH_FALLBACK ? availableWidth / 2f : MAX_WIDTH_FALLBACK) : maxWidth;
    }

    /**
     * Greedy character wrap with breakText. Each source line is followed by a separator entry, and
     * textWidth[0] keeps the widest piece seen. An empty source line adds only its separator.
     */
    List<String> wrapText(final String text, final float maxWidth, float[] textWidth) {
        final List<String> lines = new ArrayList<>();

        final String[] textLines = text.split(System.lineSeparator());
        float[] mw = new float[1];
        for (String line : textLines) {
            int start = 0;

            while (start < line.length()) {
                // At least one character per piece, so a glyph wider than maxWidth still advances
                // start and the loop ends.
                int numChars = Math.max(fillPaint.breakText(line.substring(start), true, maxWidth, mw), 1);

                int end = start + numChars;
                if (end > line.length()) {
                    end = line.length();
                }

                // When breakText measured nothing, as with a forced single character, the piece is
                // measured directly.
                if (mw[0] == 0) {
                    mw[0] = fillPaint.measureText(line.substring(start, end));
                }

                if (textWidth != null) textWidth[0] = Math.max(textWidth[0], mw[0]);

                String lineText = line.substring(start, end);

                lines.add(lineText);

                start = end;
            }
            lines.add(System.lineSeparator());
        }
        return lines;
    }

    public void layoutText() {
        float maxLayoutWidth = getMaxLayoutWidth();

        float[] textWidth = new float[1];

        if (layoutWidth == Float.MIN_VALUE) {
            lines = wrapText(text, maxLayoutWidth, textWidth);
        } else {
            // Wraps at layoutWidth plus 2, so a line measured at exactly layoutWidth, e.g. 300,
            // fits within 302.
            lines = wrapText(text, layoutWidth + 2, textWidth);
        }

        // The max layout width also caps the height: with font spacing 70 and a 1689.5 limit, at
        // most 24 entries stay, separator entries included.
        while (!lines.isEmpty() && measureTextHeight(lines, false) > maxLayoutWidth) {
            lines.remove(lines.size() - 1);
        }


        float textHeight = measureTextHeight(lines, false);


        textPath.reset();
        // strokePaint and fillPaint always get the same size and typeface, so either font spacing
        // applies.
        float lineHeight = strokePaint.getFontSpacing();

        // The first baseline sits at 0.667 line heights; each later entry, separators included,
        // moves down one line height.
        float ty = lineHeight * 0.667f;
        for (int i = 0, numLines = lines.size(); i < numLines; ++i) {
            String lineText = lines.get(i);
            Path linePath = new Path();
            fillPaint.getTextPath(lineText, 0, lineText.length(), 0, ty, linePath);
            linePath.close();
            ty += lineHeight;
            textPath.addPath(linePath);
        }

        RectF bounds = new RectF();
        textPath.computeBounds(bounds, true);

        // Moves the ink box so it is centred on y = 0; x is already centred by Align.CENTER at x =
        // 0.
        float dy = -bounds.height() / 2 - bounds.top;

        Matrix mtx = new Matrix();
        mtx.setTranslate(0, dy);
        textPath.transform(mtx);

        bounds.offset(0, dy);
        // Widens the ink box symmetrically to the widest advance width, e.g. 200 against 190 of
        // ink gives dx 5. If the ink is wider, dx is negative and the box narrows.
        float dx = (textWidth[0] - bounds.width()) / 2;

        bounds.left -= dx;
        bounds.right += dx;
        textBounds.set(bounds);

        getBounds().set((int) textBounds.left, (int) textBounds.top, (int) textBounds.right, (int) textBounds.bottom);
        paddedBounds.set(bounds);

        // Padding is added only to non-empty bounds, so empty text stays zero-sized.
        if (bounds.width() > 0 && bounds.height() > 0) {
            paddedBounds.left -= horizontalPadding;
            paddedBounds.right += horizontalPadding;
            paddedBounds.top -= verticalPadding;
            paddedBounds.bottom += verticalPadding;
        }

        // For example, a 1689.5 limit with width 400 and height 300 gives 4.22. With no text both
        // are 0 and the float division gives infinity, so setScale never clamps.
        fitScale = maxLayoutWidth / Math.max(textWidth[0], textHeight);

        updateTransform();
    }

    /**
     * Ink mode measures the glyph outline bounds; otherwise it returns the advance width.
     */
    float measureLineWidth(String line, boolean measureInk) {
        float textWidth;
        if (measureInk) {
            measurePath.reset();
            fillPaint.getTextPath(line, 0, line.length(), 0, 0, measurePath);
            measurePath.computeBounds(measureBounds, true);
            textWidth = measureBounds.width();

        } else {
            textWidth = fillPaint.measureText(line);
        }

        return textWidth;
    }

    float measureTextHeight(List<String> titleLines, boolean measureInk) {
        float textHeight;
        float lineHeight = strokePaint.getFontSpacing();
        if (measureInk) {
            measurePath.reset();
            // y is an int, so each compound addition truncates: spacing 70.3 places lines at 0,
            // 70, 140.
            int y = 0;
            for (String lineText : titleLines) {
                Path linePath = new Path();
                fillPaint.getTextPath(lineText, 0, lineText.length(), 0, y, linePath);
                measurePath.addPath(linePath);
                y += lineHeight;
            }

            measurePath.computeBounds(measureBounds, true);
            textHeight = measureBounds.height();


        } else {
            // Line slots times font spacing, independent of the glyph shapes.
            textHeight = lineHeight * titleLines.size();
        }
        return textHeight;
    }

}
