/*
 * Lays out text as a centred vector path built at three times its measured size and draws a
 * background rectangle, outline stroke and fill. layout starts from a 40 sp text size and breaks
 * any line over 48 characters. layoutLines then shrinks the size in 5% steps until the scaled path
 * fits under a width limit, and stores path and bounds. measureFittedWidth repeats the same loop
 * but returns the padded unscaled width instead of storing bounds. The limit comes from a GL
 * texture size shared by all instances and read lazily in draw. width, height and padding are
 * unscaled, while bounds is in the scaled path's space.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.text.TextPaint;
import android.util.TypedValue;

import com.garviria.android.piccollage.util.PicCollageUtils;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

public class MultiLineTextDrawable {

    /**
     * Shared by every instance; -1 means GL has not reported a limit yet.
     */
    private static int maxTextureSize = -1;

    private float textSize;
    private float strokeWidth;
    private float padding;

    private String text;
    private int lineCount;

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final Paint backgroundPaint;
    private final RectF bounds;

    private Path path;
    private boolean hasOutline;
    private int outlineColor;
    private int width;
    private int height;

    /**
     * 40 sp in pixels; each layout starts from this size, not from params.textSize.
     */
    private float baseTextSize;
    /**
     * Set only once, because it starts at -1 and is kept after the first assignment.
     */
    private float firstWidth;
    /**
     * Per-instance copy of the texture limit; draw relayouts when it differs from the static
     * value.
     */
    private int maxSize;

    public void draw(Canvas canvas) {
        // Each instance relayouts once the limit is known, also when another one read it first.
        if (this.maxSize != maxTextureSize) {
            // Seeding with the static value skips the GL query once any instance has stored a
            // limit.
            int[] maxSize = {maxTextureSize};
            if (maxTextureSize < 0) GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            if (maxSize[0] > 0) {
                // Limits below 1024 are raised to 1024.
                maxTextureSize = maxSize[0] > 1024 ? maxSize[0] : 1024;
                this.maxSize = maxTextureSize;
                layout();
                if (listener != null)
                    listener.onTextureSizeChanged();
            }
        }
        // Fill goes last so it covers the inner half of the stroke.
        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawPath(path, strokePaint);
        canvas.drawPath(path, fillPaint);
    }

    public interface OnMultiLineTextureSizeListener {
        void onTextureSizeChanged();
    }

    private OnMultiLineTextureSizeListener listener;

    private void layoutLines(final String[] lines) {
        textSize = baseTextSize;
        // Integer division: a limit of 4095 gives 2047; limits up to 1024 use 1024.
        float availableWidth = maxSize > 1024 ? maxSize / 2 : 1024;
        do {
            float maxLineWidth = 0.0f;
            for (String line : lines) {
                final float lineWidth = strokePaint.measureText(line);
                maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
            }

            // Both sizes are truncated to ints and include padding on each side.
            width = (int) (padding * 2 + maxLineWidth);
            float lineHeight = strokePaint.getFontSpacing();
            height = (int) (lines.length * lineHeight + padding * 2);

            // -height / 2 is integer division, e.g. height 101 gives -50. The first baseline then
            // sits one padding plus 0.667 line heights below the top of a box centred on 0.
            float ty = -height / 2 + lineHeight * 0.667f + padding;
            path = new Path();
            for (int i = 0; i < lines.length; ++i) {
                String lineText = lines[i];
                Path linePath = new Path();
                fillPaint.getTextPath(lineText, 0, lineText.length(), 0, ty, linePath);
                linePath.close();
                ty += lineHeight;
                path.addPath(linePath);
            }

            final Matrix mtx = new Matrix();
            // The fit test below runs on this tripled path, not on the measured size.
            mtx.setScale(3, 3);
            path.transform(mtx);

            final RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float textWidth = bounds.right - bounds.left;
            float textHeight = bounds.bottom - bounds.top;

            // Records only the first measured width, since firstWidth starts at -1.
            firstWidth = firstWidth < 0 ? width : firstWidth;

            // Tests the ink box of the tripled path: with a 1024 limit, a 1100-wide path shrinks
            // the size by 5% and the loop rebuilds everything.
            if (textWidth >= availableWidth || textHeight >= availableWidth) {
                // shrink the text until the scaled path fits the available size
                textSize = fillPaint.getTextSize() * 0.95f;

                // Stroke and padding follow the new size, e.g. 100 becomes 95 with stroke and
                // padding 28.5.
                strokeWidth = textSize * 0.1f * 3;
                padding = strokeWidth;

                fillPaint.setTextSize(textSize);
                strokePaint.setTextSize(textSize);
                strokePaint.setStrokeWidth(strokeWidth);
                backgroundPaint.setTextSize(textSize);

            } else {

                // Saves the fitting path's ink box, padded by the unscaled padding on every side.
                path.computeBounds(this.bounds, true);

                this.bounds.left -= padding;
                this.bounds.right += padding;
                this.bounds.top -= padding;
                this.bounds.bottom += padding;
                return;
            }

        } while (true);
    }

    private void layout() {
        // Resetting to the base size keeps repeated layouts from compounding earlier shrink steps.
        textSize = baseTextSize;

        strokeWidth = textSize * 0.1f * 3;
        padding = strokeWidth;

        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setTextSize(textSize);
        backgroundPaint.setTextSize(textSize);

        String[] lines;
        // Repeats until no line exceeds 48 characters. Each pass breaks at the last space within
        // the first 48 characters, else inserts a newline at 48: a 60-character line with no
        // spaces becomes 48 and 12. The rewritten text replaces the field.
        do {
            // Fix if the line is too long.
            lines = text.split("\n");
            StringBuilder newText = new StringBuilder("");
            boolean check = false;

            // Maximum number of characters on a line.
            for (String line : lines) {
                if (line.length() > 48) {
                    int pos = line.substring(0, 48).lastIndexOf(' ');
                    StringBuilder s = new StringBuilder(line);
                    if (pos >= 0) {
                        s.replace(pos, pos + 1, "\n");
                        line = s.toString();
                    } else {
                        s.insert(48, "\n");
                        line = s.toString();
                    }
                    check = true;
                }
                newText.append(line).append("\n");
            }
            try {
                // Drops the newline appended after the last line; on failure the error is reported
                // and text keeps its previous value.
                text = newText.deleteCharAt(newText.length() - 1).toString();
            } catch (RuntimeException e) {
                ErrorReporter reporter = ServiceLocator.get(ErrorReporter.class);
                reporter.reportException(e);
            }
            if (!check) break;
        } while (true);
        // Lines from the final pass, after which no line exceeds 48 characters.
        lineCount = lines.length;

        layoutLines(lines);
    }


    public int getWidth() {
        return (int) (width * 3f);        // Magic number to scale up the path
    }

    public int getHeight() {
        return (int) (height * 3f);        // Magic number to scale up the path
    }

    /**
     * Truncates the padded path-space bounds to ints.
     */
    public Rect getBounds() {
        return new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    public MultiLineTextDrawable(FittedTextDrawable.StyleParams params) {
        fillPaint = new TextPaint();
        backgroundPaint = new TextPaint();

        strokePaint = new Paint();

        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAntiAlias(true);

        backgroundPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setAntiAlias(true);

        bounds = new RectF();

        lineCount = 0;

        // params.textSize only seeds the paints until layout replaces it with this base size.
        baseTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40f, PicCollageUtils.getContext().getResources().getDisplayMetrics());

        textSize = params.textSize;

        strokeWidth = textSize * 0.1f * 3;

        padding = strokeWidth;
        firstWidth = -1;
        // Starts from the shared limit if known, else 1024.
        maxSize = maxTextureSize > 0 ? maxTextureSize : 1024;

        strokePaint.setTextSize(textSize);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setTypeface(params.typeface);

        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(params.typeface);
        fillPaint.setColor(params.fillColor);

        backgroundPaint.setTextSize(textSize);
        backgroundPaint.setColor(params.backgroundColor);

        text = params.text;

        hasOutline = params.outlineColor != Color.TRANSPARENT;
        outlineColor = params.outlineColor;
        strokePaint.setColor(hasOutline ? outlineColor : Color.TRANSPARENT);

        if (params.fillTexture != null) {
            setFillTexture(params.fillTexture);
        }

        if (params.backgroundTexture != null) {
            setBackgroundTexture(params.backgroundTexture);
        }

        // Runs after all paints are configured, since layout measures with them.
        layout();
    }

    public int getPadding() {
        // Padding on both sides, truncated.
        return (int) (padding * 2);
    }

    public int getContentHeight() {
        float lineHeight = strokePaint.getFontSpacing();
        // Height of a single line plus padding above and below, not of the whole text.
        return (int) (lineHeight + padding * 2);
    }

    /**
     * Runs the same breaking and shrinking as layout, rewriting text, lineCount, path, width,
     * height and padding, but leaves bounds untouched. Shrinking starts from the paints' current
     * size.
     */
    public float measureFittedWidth() {
        String[] lines;
        do {
            // Fix if the line is too long.
            lines = text.split("\n");
            StringBuilder newText = new StringBuilder("");
            boolean check = false;

            for (String line : lines) {
                if (line.length() > 48) {
                    int pos = line.substring(0, 48).lastIndexOf(' ');
                    StringBuilder s = new StringBuilder(line);
                    if (pos >= 0) {
                        s.replace(pos, pos + 1, "\n");
                        line = s.toString();
                    } else {
                        s.insert(48, "\n");
                        line = s.toString();
                    }
                    check = true;
                }
                newText.append(line).append("\n");
            }
            try {
                text = newText.deleteCharAt(newText.length() - 1).toString();
            } catch (RuntimeException e) {
                ErrorReporter reporter = ServiceLocator.get(ErrorReporter.class);
                reporter.reportException(e);
            }
            if (!check) break;
        } while (true);
        lineCount = lines.length;

        textSize = baseTextSize;
        float availableWidth = maxSize > 1024 ? maxSize / 2 : 1024;
        do {
            float maxLineWidth = 0.0f;
            for (String line : lines) {
                final float lineWidth = strokePaint.measureText(line);
                maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
            }

            width = (int) (padding * 2 + maxLineWidth);
            float lineHeight = strokePaint.getFontSpacing();
            height = (int) (lines.length * lineHeight + padding * 2);

            float ty = -height / 2 + lineHeight * 0.667f + padding;
            path = new Path();
            for (int i = 0; i < lines.length; ++i) {
                String lineText = lines[i];
                Path linePath = new Path();
                fillPaint.getTextPath(lineText, 0, lineText.length(), 0, ty, linePath);
                linePath.close();
                ty += lineHeight;
                path.addPath(linePath);
            }

            final Matrix mtx = new Matrix();
            mtx.setScale(3, 3);
            path.transform(mtx);

            final RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float textWidth = bounds.right - bounds.left;
            float textHeight = bounds.bottom - bounds.top;

            firstWidth = firstWidth < 0 ? width : firstWidth;

            if (textWidth >= availableWidth || textHeight >= availableWidth) {
                textSize = fillPaint.getTextSize() * 0.95f;

                strokeWidth = textSize * 0.1f * 3;
                padding = strokeWidth;

                fillPaint.setTextSize(textSize);
                strokePaint.setTextSize(textSize);
                strokePaint.setStrokeWidth(strokeWidth);
                backgroundPaint.setTextSize(textSize);

            } else {

                return maxLineWidth + padding * 2;
            }

        } while (true);
    }

    public void setFillTexture(Bitmap texture) {
        // A null texture keeps the current shader; no local matrix is set on the new one.
        if (texture != null)
            fillPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setBackgroundTexture(Bitmap texture) {
        if (texture != null) {
            backgroundPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // Forced opaque so the texture shows even over a transparent background color.
            backgroundPaint.setAlpha(255);
        }
    }

}
