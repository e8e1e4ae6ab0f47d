/*
 * Opens PhotoProtoActivity on a collage, may select a doodle scrap by tapping the editor's canvas,
 * then opens the doodle screen from the menu. It drives the SketchCanvasView with synthetic
 * touches and reads colours back by drawing views into bitmaps. onScreen maps collage points to
 * view points through the canvas's target-to-parent matrix, so every drag, tap and pixel check is
 * written in collage coordinates. RxJava's io and computation schedulers are replaced with
 * trampoline so loading and rendering finish inline, and After destroys the activity only if one
 * was opened and always resets the hooks.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCPathTupleModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCStrokeModel;
import com.garviria.android.piccollage.model.gson.sketch.PCTuplePoint;
import com.garviria.lib.doodle.view.BrushSizeSeekBar;
import com.garviria.lib.doodle.view.SketchCanvasView;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleFragmentTest {
    /**
     * With no brush picked, every stroke in these tests comes out in this colour. The analytics
     * test logs the same value as color_hex.
     */
    private static final int BLUE = 0xFF3897F0;
    /**
     * The colour brush position 7 draws, and the colour the prepared doodle is built with.
     */
    private static final int RED = 0xFFED4956;

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PhotoProtoActivity> controller;
    private PhotoProtoActivity editor;

    @Before
    public void loadInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void closeEditor() {
        // controller is still null when a test stops before openEditor runs.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 200 x 20 doodle scrap centred at (200, 100): a line across it, 10 px wide, from (120, 100) to (280, 100).
     */
    private static PCSketchScrapModel doodle(int color) {
        PCSketchModel sketch = new PCSketchModel();
        // The points and the width are fractions of the boundary's 200 px width. So 0.1 and 0.9
        // land at x 120 and 280, 0.5 of the 20 px height gives y 100, and 0.05 gives 10 px.
        sketch.addStroke(new PCStrokeModel(color, 0.05f, new ArrayList<>(Arrays.asList(
                new PCPathTupleModel(new ArrayList<>(Arrays.asList(new PCTuplePoint(0.1f, 0.5f)))),
                new PCPathTupleModel(new ArrayList<>(Arrays.asList(new PCTuplePoint(0.9f, 0.5f))))))));
        PCSketchScrapModel scrap = new PCSketchScrapModel();
        // The boundary's centre is (200, 100), which is why select(200, 100) lands on this scrap.
        scrap.setSketchAndAssignNewBoundary(sketch, new RectF(100, 90, 300, 110));
        return scrap;
    }

    private void openEditor(Collage collage) {
        // Both the compose action and the class are set, so the activity gets the explicit
        // component along with the action it checks.
        Intent intent = new Intent(PhotoProtoActivity.ACTION_COMPOSE).setClass(context, PhotoProtoActivity.class)
                .putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        editor = controller.get();
        idle();
    }

    /**
     * A tap on the editor's canvas at a collage point selects the scrap there.
     */
    private void select(float x, float y) {
        // The editor's canvas is taken as the first child of the content view.
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // A collage point becomes a screen point as offset + point * scale, on each axis.
        float[] at = {editor.getOffsetX() + x * editor.getScale(), editor.getOffsetY() + y * editor.getScale()};
        touch(canvas, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(canvas, MotionEvent.ACTION_UP, at[0], at[1]);
        // Advances the main looper 400 ms so handlers the tap posts with a delay get to run before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void openDoodle() {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_doodle));
        idle();
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private SketchCanvasView canvas() {
        return view(R.id.doodle_canvas);
    }

    /**
     * The view point of a collage point.
     */
    private float[] onScreen(float x, float y) {
        float[] point = {x, y};
        // mapPoints rewrites the array in place, so the same array comes back holding view
        // coordinates.
        canvas().getMatrixOfTargetToParent().mapPoints(point);
        return point;
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so each event carries its own down
        // time.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A drag across the doodle canvas between two collage points, slow enough for every point to count.
     */
    private void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        float[] from = onScreen(x1, y1);
        float[] to = onScreen(x2, y2);
        // A down at the start point, four moves a quarter of the way each, then an up at the end
        // point.
        touch(canvas(), MotionEvent.ACTION_DOWN, from[0], from[1]);
        for (int step = 1; step <= 4; step++) {
            Thread.sleep(20);
            touch(canvas(), MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 4,
                    from[1] + (to[1] - from[1]) * step / 4);
        }
        touch(canvas(), MotionEvent.ACTION_UP, to[0], to[1]);
        idle();
    }

    private void tap(float x, float y) {
        float[] at = onScreen(x, y);
        touch(canvas(), MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(canvas(), MotionEvent.ACTION_UP, at[0], at[1]);
        idle();
    }

    private static Bitmap drawn(View view, int dy) {
        // The bitmap is dy pixels taller and the view is drawn shifted down by dy. This keeps
        // anything the view draws above its own top, such as the size preview, inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() + dy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, dy);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The colour the doodle canvas shows at a collage point.
     */
    private int shown(float x, float y) {
        float[] at = onScreen(x, y);
        // The mapped point is rounded to the nearest pixel of the canvas drawing.
        return drawn(canvas(), 0).getPixel(Math.round(at[0]), Math.round(at[1]));
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void pickBrush(int position) {
        RecyclerView brushes = view(R.id.doodle_brushes);
        brushes.scrollToPosition(position);
        // Scrolling and then advancing 100 ms lays out the holder for the position, so the lookup
        // below does not return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        brushes.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void theSelectedDoodleOpensWithItsStrokes() throws Exception {
        Collage collage = Collage.create(400, 400);
        collage.addScrap(doodle(RED));
        openEditor(collage);
        select(200, 100);

        openDoodle();

        assertEquals(RED, shown(200, 100));
        // (125, 100) lies on the line close to its left end at 120, so the stroke covers its whole
        // length.
        assertEquals(RED, shown(125, 100));
        assertEquals(Color.WHITE, shown(200, 200));
        // Nothing to undo or redo yet.
        assertEquals(View.INVISIBLE, view(R.id.doodle_undo).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.doodle_redo).getVisibility());
        // They are the doodle's own strokes, not the picture under it: the eraser takes them away.
        pickBrush(0);
        drag(110, 100, 290, 100);
        assertEquals(Color.WHITE, shown(200, 100));
    }

    @Test
    public void thePaletteOpensOnTheDoodlesLastColourAtTheStartingSize() throws Exception {
        Collage collage = Collage.create(400, 400);
        collage.addScrap(doodle(Color.BLACK));
        openEditor(collage);
        select(200, 100);

        openDoodle();

        // 23 brushes, and the size bar starts at 20.
        assertEquals(23, ((RecyclerView) view(R.id.doodle_brushes)).getAdapter().getItemCount());
        assertEquals(20, ((BrushSizeSeekBar) view(R.id.doodle_size)).getProgress());
        // Black is picked, not the eraser.
        drag(200, 300, 300, 300);
        // The new stroke uses the doodle's last colour, black.
        assertEquals(Color.BLACK, shown(250, 300));
    }

    @Test
    public void aPickedColourDrawsAndTheEraserErases() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();

        // Brush 7 draws in RED, which the next check reads back.
        pickBrush(7);
        drag(100, 200, 300, 200);
        assertEquals(RED, shown(200, 200));

        pickBrush(0);
        drag(100, 200, 300, 200);
        // Erasing over the new stroke leaves the white background.
        assertEquals(Color.WHITE, shown(200, 200));
    }

    @Test
    public void draggingTheSizeBarShowsThePreviewAndWidensTheBrush() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();
        BrushSizeSeekBar size = view(R.id.doodle_size);
        // The bar's vertical middle, and 80% of the way along its track between the paddings.
        float y = size.getHeight() / 2f;
        float x = size.getPaddingLeft() + (size.getWidth() - size.getPaddingLeft() - size.getPaddingRight()) * 0.8f;

        // The finger goes down 40 px into the track and moves to 80%, so the thumb is dragged
        // rather than tapped.
        touch(size, MotionEvent.ACTION_DOWN, size.getPaddingLeft() + 40, y);
        touch(size, MotionEvent.ACTION_MOVE, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The preview, in the brush's colour, sits above the thumb: 2 radii above the bar's top.
        float radius = (size.getResources().getDimension(R.dimen.sketch_min_stroke_width)
                + size.getProgress() / 100f * (size.getResources().getDimension(R.dimen.sketch_max_stroke_width)
                - size.getResources().getDimension(R.dimen.sketch_min_stroke_width))) / 2;
        // The preview's x is the thumb's left bound shifted by the bar's left padding.
        int previewX = Math.round(size.getPaddingLeft() + size.getThumb().getBounds().left);
        // With drawn(size, 50) the bar's top is at y 50, so this point is 2 radii above it.
        int previewY = Math.round(50 - 2 * radius);
        assertEquals(BLUE, drawn(size, 50).getPixel(previewX, previewY));

        touch(size, MotionEvent.ACTION_UP, x, y);
        // 1500 ms after the finger lifts, the preview has gone from that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals(BLUE, drawn(size, 50).getPixel(previewX, previewY));

        // Wider than the starting 20: drawn 8 px of the collage off the line.
        drag(100, 200, 300, 200);
        assertEquals(BLUE, shown(200, 208));
    }

    @Test
    public void draggingDrawsAndATapDrawsADotOnlyOnTheCanvas() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();

        // x = -30 is left of the 400 px collage, so the tap draws nothing and undo stays hidden.
        tap(-30, 200);
        assertEquals(View.INVISIBLE, view(R.id.doodle_undo).getVisibility());

        // A tap with no movement still leaves a dot of the brush colour.
        tap(200, 100);
        assertEquals(BLUE, shown(200, 100));
        drag(100, 300, 300, 300);
        assertEquals(BLUE, shown(200, 300));
        assertEquals(Color.WHITE, shown(200, 200));
        // Undo becomes visible once something has been drawn.
        assertEquals(View.VISIBLE, view(R.id.doodle_undo).getVisibility());
    }

    private void pointers(int action, float... xy) {
        // xy holds x, y pairs, one pair per finger, and finger i gets pointer id i.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointer arrays, the arguments are meta state 0, button state 0, x and y
        // precision 1, then device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        canvas().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pinchingZoomsThePicturedCanvasAndDrawsNothing() {
        Collage collage = Collage.create(400, 400);
        collage.addScrap(doodle(RED));
        openEditor(collage);
        select(200, 100);
        openDoodle();
        // The view point of a spot on the doodle's line, before the zoom.
        float[] line = onScreen(150, 100);
        float cx = canvas().getWidth() / 2f;
        float cy = canvas().getHeight() / 2f;

        // Two fingers 80 px apart move to 160 px apart: twice as large, about a point that moves 40 px right.
        pointers(MotionEvent.ACTION_DOWN, cx - 40, cy);
        // The pointer index, 1, is shifted into the action's index bits, so this event adds the
        // second finger.
        pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        for (int step = 1; step <= 4; step++) {
            // The second finger moves out 20 px per step, from cx + 40 to cx + 120.
            pointers(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40 + 20 * step, cy);
        }
        pointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 120, cy);
        pointers(MotionEvent.ACTION_UP, cx - 40, cy);
        idle();

        float[] moved = onScreen(150, 100);
        // The finger gap grows from 80 to 160 px, so the scale doubles. The midpoint moves from cx
        // to ((cx - 40) + (cx + 120)) / 2 = cx + 40. So a point d from cx ends at 2d + cx + 40.
        assertEquals(2 * (line[0] - cx) + cx + 40, moved[0], 0.5);
        assertEquals(2 * (line[1] - cy) + cy, moved[1], 0.5);
        // The red line still shows at its moved view position.
        assertEquals(RED, drawn(canvas(), 0).getPixel(Math.round(moved[0]), Math.round(moved[1])));
        // The first finger drew nothing.
        assertEquals(View.INVISIBLE, view(R.id.doodle_undo).getVisibility());
    }

    @Test
    public void undoRedoAndClearOnceConfirmed() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();
        drag(100, 100, 300, 100);
        drag(100, 300, 300, 300);
        // Nothing has been undone yet, so redo is disabled.
        assertFalse(view(R.id.doodle_redo).isEnabled());

        // Undo removes the later stroke at y 300 and keeps the one at y 100.
        click(R.id.doodle_undo);
        assertEquals(BLUE, shown(200, 100));
        assertEquals(Color.WHITE, shown(200, 300));
        assertTrue(view(R.id.doodle_redo).isEnabled());
        click(R.id.doodle_redo);
        assertEquals(BLUE, shown(200, 300));

        click(R.id.doodle_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the drawing is kept.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(BLUE, shown(200, 300));
        click(R.id.doodle_clear);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms, and both strokes go.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.WHITE, shown(200, 100));
        assertEquals(Color.WHITE, shown(200, 300));

        // Clearing can itself be undone, which brings both strokes back.
        click(R.id.doodle_undo);
        assertEquals(BLUE, shown(200, 100));
        assertEquals(BLUE, shown(200, 300));
    }

    @Test
    public void theCollageIsPicturedUnderTheDoodle() throws Exception {
        File file = new File(context.getCacheDir(), "green.png");
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageScrapModel photo = ImageScrapModel.newEmptyInstance();
        photo.getImage().setSourceUrl("file://" + file.getPath());
        photo.getFrame().setBaseWidth(100);
        photo.getFrame().setBaseHeight(100);
        // A 100 by 100 green photo centred at (100, 300) covers 50 to 150 across and 250 to 350
        // down.
        photo.getFrame().setCenter(100, 300);
        Collage collage = Collage.create(400, 400);
        collage.addScrap(photo);
        openEditor(collage);

        openDoodle();

        // The doodle canvas shows the collage's photo underneath.
        assertEquals(Color.GREEN, shown(100, 300));
        assertEquals(Color.WHITE, shown(300, 100));
        assertEquals(View.GONE, view(R.id.doodle_message).getVisibility());
    }

    @Test
    public void doneAddsADoodleDrawnInPlaceAndUndoTakesItAway() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();
        drag(100, 200, 300, 200);
        assertTrue(view(R.id.doodle_done).isEnabled());

        click(R.id.doodle_done);

        // Done closes the doodle screen, so the canvas view is gone.
        assertNull(view(R.id.doodle_canvas));
        PCSketchScrapModel scrap = (PCSketchScrapModel) editor.getCollage().getScraps().get(0);
        // The new scrap is framed around the stroke, centred within 1 px of the drag's midpoint,
        // (200, 200).
        assertEquals(200, scrap.getFrame().getCenterX(), 1);
        assertEquals(200, scrap.getFrame().getCenterY(), 1);
        assertEquals(BLUE, editor.captureBitmap().getPixel(200, 200));
        // 50 px below the stroke is still white, so the stroke was drawn at its own width.
        assertEquals(Color.WHITE, editor.captureBitmap().getPixel(200, 250));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        idle();
        // One editor undo removes the whole added doodle.
        assertTrue(editor.getCollage().getScraps().isEmpty());
        assertEquals(Color.WHITE, editor.captureBitmap().getPixel(200, 200));
    }

    @Test
    public void doneOnADoodleFramesAllItsStrokesAndUndoPutsItBack() throws Exception {
        Collage collage = Collage.create(400, 400);
        collage.addScrap(doodle(RED));
        openEditor(collage);
        select(200, 100);
        openDoodle();
        // The reference is taken before editing. The checks below show this same scrap gains the
        // new stroke and has its old state restored by undo.
        PCSketchScrapModel scrap = (PCSketchScrapModel) editor.getCollage().getScraps().get(0);

        // Brush 3 also draws in BLUE, as the pixel check below shows.
        pickBrush(3);
        drag(150, 300, 250, 300);
        click(R.id.doodle_done);

        // A stroke below the old frame (100..300, 90..110) shows where it was drawn: the frame grew to hold it.
        assertEquals(2, scrap.getSketch().getStrokes().size());
        assertEquals(BLUE, editor.captureBitmap().getPixel(160, 300));
        assertEquals(RED, editor.captureBitmap().getPixel(125, 100));

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        idle();
        assertEquals(1, scrap.getSketch().getStrokes().size());
        // Undo restores the old frame, centred at y 100 as doodle() built it.
        assertEquals(100, scrap.getFrame().getCenterY(), 0);
        assertEquals(Color.WHITE, editor.captureBitmap().getPixel(160, 300));
        assertEquals(RED, editor.captureBitmap().getPixel(160, 100));
    }

    @Test
    public void cancelLeavesTheCollageAsItWas() throws Exception {
        openEditor(Collage.create(400, 400));
        openDoodle();
        drag(100, 200, 300, 200);

        click(R.id.doodle_cancel);

        assertNull(view(R.id.doodle_canvas));
        // Cancel discards the drawn stroke, so no scrap is added.
        assertTrue(editor.getCollage().getScraps().isEmpty());
        assertEquals(Color.WHITE, editor.captureBitmap().getPixel(200, 200));
    }

    @Test
    public void doodleEventsReachTheAppsAnalytics() throws Exception {
        final List<String> events = new ArrayList<>();
        // Registers an EventLogger that records each call as the event name followed by the params
        // map's string form.
        ServiceLocator.register(EventLogger.class, new EventLogger() {
            @Override
            public void logEvent(String event, Map<String, String> params) {
                events.add(event + " " + params);
            }
        });
        openEditor(Collage.create(400, 400));
        openDoodle();

        drag(100, 200, 300, 200);
        pickBrush(0);
        drag(100, 200, 200, 200);
        click(R.id.doodle_done);

        // The sequence is opening the doodle screen from the adder menu, drawing in the default
        // colour, erasing after brush 0 is picked, and finishing with both strokes counted.
        assertEquals(Arrays.asList(
                "Adder menu - Doodle {}",
                "Doodle editor - draw {color_hex=#FF3897F0}",
                "Doodle editor - erase {}",
                "Doodle editor - finish doodle {stroke_count=2}"), events);
    }
}
