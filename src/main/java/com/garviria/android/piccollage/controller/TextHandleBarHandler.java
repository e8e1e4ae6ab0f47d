/*
 * Resizes a text scrap's width while its handle bar is dragged, and pushes text, size and format
 * changes into both the scrap model and its FittedTextDrawable renderer. The drag state is kept in
 * lastTextWidth: onTouchMove records the current rounded text width as a baseline, highlights the
 * scrap and reports onSizeStart; onTouchBegin refits the width from that baseline and the touch
 * offset; onTouchFinished reports onSizeEnd only when the rounded width changed, then clears the
 * highlight. prepare completes at once, and canHandle and canDismiss always return false.
 */
package com.garviria.android.piccollage.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.garviria.android.piccollage.callbacks.ScrapTouchListener;
import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ColorOption;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.android.piccollage.view.FittedTextDrawable;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.android.piccollage.view.TextScrapView;
import com.garviria.gesture.GestureEvent;
import com.piccollage.editor.font.FontLoader;

import java.io.IOException;

import bolts.Task;

public class TextHandleBarHandler extends ScrapHandler<TextScrapView>
        implements ScrapTouchListener {

    /**
     * May be null; every use is null-checked.
     */
    private final TextSizeListener listener;

    private final Rect textRect = new Rect();
    /**
     * Scratch arrays reused by onTouchBegin so a drag allocates nothing per call.
     */
    private final float[] raw = new float[2], result = new float[2];
    /**
     * Baseline text width in whole pixels that onTouchBegin subtracts from; set in onTouchMove and
     * reset in onTouchFinished.
     */
    private int lastTextWidth = 0;

    public interface TextSizeListener {
        void onSizeStart(long scrapId);

        void onSizeEnd(long scrapId);
    }

    public TextHandleBarHandler(TextScrapView scrap, TextSizeListener listener) {
        super(scrap);

        this.listener = listener;
    }

    @Override
    public Task<Void> prepare() {
        return Task.forResult((Void) null);
    }

    @Override
    public boolean canHandle(Response response) {
        return false;
    }

    @Override
    public boolean canDismiss(Response response) {
        return false;
    }

    @Override
    public boolean onTouchStart(GestureEvent gesture, ScrapRenderer scrap, ScrapTouchContext context) {
        //noinspection ReferenceEquality
        return scrap == target && context == ScrapTouchContext.TEXT_HANDLE_BAR;
    }

    @Override
    public void onTouchEnd(GestureEvent gesture, ScrapRenderer scrap, ScrapTouchContext context) {
        // Only touches on this handler's own scrap copy the gesture scale onto its renderer.
        if (scrap == getTarget()) {
            float scale = scrap.getScale();
            getTarget().getRenderer().setScale(scale);
        }
    }

    @Override
    public boolean onTouchMove(GestureEvent gesture, ScrapRenderer scrap, ScrapTouchContext context, float centerX, float centerY) {
        // Only the handle-bar context records a baseline and highlights; any other context returns
        // false below.
        if (context == ScrapTouchContext.TEXT_HANDLE_BAR) {
            final FittedTextDrawable info = getTarget().getRenderer();

            final RectF rectF = info.getPaddedBounds();
            textRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            // Rounded to match onTouchFinished's comparison, e.g. 199.6 becomes 200.
            lastTextWidth = Math.round(info.getTextWidth());

            if (null != listener)
                listener.onSizeStart(target.getId());
            target.setHighlighted(true);
            target.invalidateScrap();

        }

        //  事实上，是否 handle text event 在 context 就已经确定了
        //  因此直接回传 return value true/false 会有点怪
        return  (context == ScrapTouchContext.TEXT_HANDLE_BAR);
    }
    /**
     * The offset moves the target center and is mapped through transformPoint. The mapped x is
     * doubled and subtracted from the baseline: lastTextWidth 200 and result[0] -30 give
     * fitToWidth(260).
     */
    @Override
    public void onTouchBegin(GestureEvent gesture, ScrapRenderer scrap, ScrapTouchContext context, float[] offset) {
        raw[0] = target.getCenterX() + offset[0];
        raw[1] = target.getCenterY() + offset[1];
        ScrapRenderer.transformPoint(target, raw, result);

        float distance = result[0] * 2;
        target.fitToWidth(lastTextWidth - (distance));
    }


    @Override
    public void onTouchFinished(GestureEvent gesture, ScrapRenderer scrap, ScrapTouchContext context, float[] offset) {
        //  notify image update
        final int currentSize = Math.round(getTarget().getRenderer().getTextWidth());
        // A drag ending at the same rounded width, e.g. 200 to 200, sends no onSizeEnd; a changed
        // width becomes the new baseline for the next drag.
        if (currentSize != lastTextWidth) {
            lastTextWidth = currentSize;
            if (null != listener) {
                listener.onSizeEnd(target.getId());
            }
        }
        // The highlight set in onTouchMove is cleared whether or not the size changed.
        target.setHighlighted(false);
        target.invalidateScrap();
    }

    public void setText(String s) {
        final TextScrapView scrap = target;
        // Model and view are both updated so the stored text and the displayed text agree.
        scrap.getModel().getText().setText(s);
        scrap.setText(s);
    }

    public void setSize(float width, float height) {
        final TextScrapView scrap = target;

        final FittedTextDrawable info = scrap.getRenderer();

        final BaseScrapModel model = scrap.getModel();
        //  set size and let the text fit the scrap width
        model.setWidth(width);
        model.setHeight(height);
        // When the model width equals the renderer's widest line, Float.MIN_VALUE (the smallest
        // positive float) is passed instead; otherwise the model width is, e.g. width 300 with a
        // 250 line fits to 300.
        info.fitToWidth(model.getWidth() == info.getMaxLineWidth() ? Float.MIN_VALUE : model.getWidth());

        target.invalidateScrap();
    }

    /**
     * Stores the format on the model, then copies font size, typeface, colors, border flag and
     * textures onto the drawable; layoutText runs last so the layout reflects all of them.
     */
    public void applyTextFormat(TextFormatModel format, Context context) {
        //  Update Scrap
        target.getModel().getText().setTextFormat(format);


        //  Update drawable
        final FittedTextDrawable  textDrawable = target.getRenderer();

        //noinspection WrongConstant
        textDrawable.setTextSize(format.getFont().getPointSize());
        Typeface typeface = FontLoader.getTypeface(context, format.getFont().getFontName());
        textDrawable.setTypeface(typeface);

        textDrawable.setTextColorOption(new ColorOption(format.getTextColor(), format.getTextBorderColor()));
        textDrawable.setBackgroundColor(format.getTextBackgroundColor());

        textDrawable.setOutlineEnabled(format.hasTextBorder());

        // A null or empty texture URL skips loading; an IOException leaves the drawable's fill
        // texture as it was.
        if (!TextUtils.isEmpty(format.getTextureUrl()))
            try {
                byte[] textureBits = StickerImageLoader.open(context, format.getTextureUrl()).readBytes();
                textDrawable.setFillTexture(BitmapFactory.decodeByteArray(textureBits, 0, textureBits.length));
            } catch (IOException e) {
                //  Ignored
            }

        // Same rule for the background texture, loaded independently of the fill texture.
        if (!TextUtils.isEmpty(format.getTextureBackgroundUrl()))
            try {
                byte[] textureBackgroundBits = StickerImageLoader.open(context, format.getTextureBackgroundUrl()).readBytes();
                textDrawable.setBackgroundTexture(BitmapFactory.decodeByteArray(textureBackgroundBits, 0, textureBackgroundBits.length));
            } catch (IOException e) {
                //  Ignored
            }

        //  Force text layout
        textDrawable.layoutText();
    }
}
