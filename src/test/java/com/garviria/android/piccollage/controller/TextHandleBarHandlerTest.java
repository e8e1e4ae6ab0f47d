/*
 * Resizes a TextScrapView with real native text layout by dragging its handle bar through a
 * ScrapTouchHandler that has a TextHandleBarHandler added as a touch listener. It then calls the
 * handler's `setText` and `applyTextFormat` directly. Each event is hit-tested as the editor would
 * do it, choosing TEXT_HANDLE_BAR or SCRAP_SELF and the view or null. The editor callback only
 * moves the frame centre and invalidates the view, so a changed centre would show the drag leaking
 * past the bar. A TextSizeListener records the scrap ids at size start and size end.
 */
package com.garviria.android.piccollage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.TransformInfo;
import com.garviria.android.piccollage.view.FittedTextDrawable;
import com.garviria.android.piccollage.view.TextScrapView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A text scrap resized by its handle bar through ScrapTouchHandler, and its text and format set
 * through TextHandleBarHandler, drawn with real text measurement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextHandleBarHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Long> sizeStarts = new ArrayList<>();
    private final List<Long> sizeEnds = new ArrayList<>();
    private TextScrapModel model;
    private TextScrapView view;
    private TextHandleBarHandler bar;

    private static TextFormatModel format(String json) {
        // Formats are built from JSON through Gson, so the keys here are the serialized field
        // names of TextFormatModel.
        return new Gson().fromJson(json, TextFormatModel.class);
    }

    @Before
    public void setUp() {
        // Six short words, so the text wraps over several lines and a change of width changes the
        // line count and the height.
        model = TextScrapModel.create(0xFF000000, 0, 0, false, "aaaa bbbb cccc dddd eeee ffff", "Roboto", 100, 0);
        model.getText().setTextFormat(format("{\"font\":{\"name\":\"Roboto\",\"point_size\":40},\"color\":-16777216}"));
        model.getFrame().setCenter(300, 300);
        view = new TextScrapView(context, model, new View(context));
        bar = new TextHandleBarHandler(view, new TextHandleBarHandler.TextSizeListener() {
            @Override public void onSizeStart(long scrapId) { sizeStarts.add(scrapId); }
            @Override public void onSizeEnd(long scrapId) { sizeEnds.add(scrapId); }
        });
    }

    private final ScrapTouchHandler.ScrapTouchCallback editor = new ScrapTouchHandler.ScrapTouchCallback() {
        @Override public void onPointersUpdated(BaseScrapModel scrapModel, ScrapTouchHandler.PointerSnapshot current) {}

        @Override public void onTransformChanged(BaseScrapModel scrapModel, TransformInfo trans,
                                                 ScrapTouchHandler.PointerSnapshot current) {
            scrapModel.getFrame().setCenter(trans.getRawCenterX(), trans.getRawCenterY());
            view.invalidateScrap();
        }

        @Override public boolean isPinchable(BaseScrapModel scrapModel) {
            return true;
        }

        @Override public void setWasPinching(boolean wasPinching) {}

        @Override public void fillTransform(BaseScrapModel scrapModel, TransformInfo out) {
            out.set(scrapModel.getFrame().getCenterX(), scrapModel.getFrame().getCenterY(),
                    scrapModel.getTransform().getScale(), scrapModel.getTransform().getAngle());
        }
    };

    @Test
    public void draggingTheHandleRewrapsTheTextAtTheNewWidthAndReportsTheEnd() {
        ScrapTouchHandler touch = new ScrapTouchHandler(context, editor);
        touch.addTouchListener(bar);
        FittedTextDrawable text = view.getRenderer();
        float width = text.getTextWidth();
        float height = text.getTextHeight();
        // The view's bounds are local to its centre, so adding them to the centre x of 300 gives
        // the left edge, where the handle is touched.
        float handleX = 300 + view.getBounds().left;

        long t = SystemClock.uptimeMillis();
        // The finger goes down on the handle, moves 10 px and then 40 px outward to the left, and
        // lifts where it last was.
        float[] xs = {handleX, handleX - 10, handleX - 40, handleX - 40};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 300, 0);
            // Each event is classified by its own position, so later events may no longer count as
            // being on the handle.
            ScrapTouchContext where = view.hitsHandle(xs[i], 300)
                    ? ScrapTouchContext.TEXT_HANDLE_BAR : ScrapTouchContext.SCRAP_SELF;
            touch.handleTouch(event, view.containsPoint(xs[i], 300) ? view : null, where);
            // Each loop obtains a fresh event, so this one is returned to the pool once it has
            // been handled.
            event.recycle();
        }

        // Dragged 30 px out from the start of the drag: the text may be 60 px wider (plus 2 of slack).
        float newWidth = text.getTextWidth();
        assertTrue(newWidth + " after " + width, newWidth > width + 30 && newWidth <= Math.round(width) + 62);
        // A wider wrap needs fewer lines, so the measured text height drops.
        assertTrue(text.getTextHeight() + " after " + height, text.getTextHeight() < height);
        // The model's width is set to exactly the width the drawable measures.
        assertEquals(newWidth, model.getWidth(), 0);
        // The bar took the drag over: the scrap did not move.
        assertEquals(300, model.getFrame().getCenterX(), 0);
        // A start and an end are reported once per drag, not once per move.
        assertEquals(1, sizeStarts.size());
        assertEquals(1, sizeEnds.size());
        assertEquals(model.getId(), (long) sizeEnds.get(0));
    }

    @Test
    public void textAndFormatChangeTheModelAndTheDrawable() {
        // `setText` updates both the model's text and the drawable's text.
        bar.setText("Hi");
        assertEquals("Hi", model.getText().getText());
        assertEquals("Hi", view.getRenderer().getText());
        float height = view.getRenderer().getTextHeight();

        // These signed ints are the same ARGB values that the pixel loop below compares against.
        TextFormatModel red = format("{\"font\":{\"name\":\"Roboto\",\"point_size\":60},\"color\":-65536,"
                + "\"background_color\":-16711936,\"has_border\":true,\"border_color\":-16776961}");
        bar.applyTextFormat(red, context);

        // The model stores the very instance passed in.
        assertSame(red, model.getText().getTextFormat());
        // Point size goes from 40 to 60, so a one-line "Hi" grows about 1.5 times in height.
        assertEquals(1.5, view.getRenderer().getTextHeight() / height, 0.1);
        // Drawn: red fill, blue outline, green background.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        view.render(new Canvas(bitmap));
        int reds = 0, blues = 0, greens = 0;
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Only exact pure-colour pixels are counted, so blended edge pixels add nothing
                // toward each threshold of 100.
                if (pixel == 0xFFFF0000) reds++;
                if (pixel == 0xFF0000FF) blues++;
                if (pixel == 0xFF00FF00) greens++;
            }
        }
        assertTrue("red " + reds, reds > 100);
        assertTrue("blue " + blues, blues > 100);
        assertTrue("green " + greens, greens > 100);
    }
}
