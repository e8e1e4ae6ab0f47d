/*
 * Opens the collage editor on collages built in the test, then checks drawing, touch gestures, the
 * undo history across re-creation, and saving. Before each test the io scheduler is swapped for a
 * trampoline, so image loading runs on the calling thread. Every controller opened is kept in
 * editors and destroyed afterwards, and then the Rx hooks are reset. collage() builds a 400x400
 * collage of five scraps at fixed centres: a red photo, a blue sticker, a clipped green photo, a
 * yellow GIF and the text "Hi". The pixel and touch tests depend on those positions, and the touch
 * tests map collage points to the screen as offset plus coordinate times getScale().
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garviria.android.piccollage.activities.undo.AddScrapOp;
import com.garviria.android.piccollage.activities.undo.ApplyBorderOp;
import com.garviria.android.piccollage.activities.undo.ApplyShadowOp;
import com.garviria.android.piccollage.activities.undo.ChangeCollageSizeOp;
import com.garviria.android.piccollage.activities.undo.ChangeGridOp;
import com.garviria.android.piccollage.activities.undo.RemoveScrapOp;
import com.garviria.android.piccollage.activities.undo.UpdateScrapClippingPathOp;
import com.garviria.android.piccollage.activities.undo.UpdateScrapSizeOp;
import com.garviria.android.piccollage.activities.undo.UpdateScrapTransformOp;
import com.garviria.android.piccollage.activities.undo.UpdateZIndexOp;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.Slot;
import com.garviria.android.piccollage.model.gson.ClippingPathModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.TransformModel;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.piccollage.picola.R;
import com.piccollage.model.SizeF;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProtoActivityTest {
    /** A 4x4 GIF, all yellow. */
    private static final byte[] YELLOW_GIF = {71, 73, 70, 56, 57, 97, 4, 0, 4, 0, -128, 0, 0, -1, -1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 4, 0, 4, 0, 0, 2, 13, 4, 65, 16, 4, 65, 16, 4, 65, 16, 4, 65, 16, 5, 0, 59};

    /**
     * Test application context; image files go to its cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller opened in a test, destroyed in closeEditors so no activity outlives its
     * test.
     */
    private final List<ActivityController<PhotoProtoActivity>> editors = new ArrayList<>();

    @Before
    public void loadImagesInPlace() {
        // With a trampoline, work scheduled on the io scheduler runs at once on the caller, so
        // images are decoded by the time setup returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void closeEditors() {
        for (ActivityController<PhotoProtoActivity> editor : editors) {
            editor.pause().stop().destroy();
        }
        // Removes the io handler so it doesn't carry over into other test classes.
        RxJavaPlugins.reset();
    }

    static String imageFile(Context context, String name, int color) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    /**
     * Mutates and returns the given model: source URL, a 100x100 base frame and the centre, so a
     * fresh instance can be built inline.
     */
    static ImageScrapModel image(String url, float x, float y, ImageScrapModel model) {
        model.getImage().setSourceUrl(url);
        model.getFrame().setBaseWidth(100);
        model.getFrame().setBaseHeight(100);
        model.getFrame().setCenter(x, y);
        return model;
    }

    private Collage collage() throws Exception {
        Collage collage = Collage.create(400, 400);
        // Red photo centred at (100,100), so it covers 50..150 on both axes.
        collage.addScrap(image(imageFile(context, "red.png", Color.RED), 100, 100, ImageScrapModel.newEmptyInstance()));
        ImageScrapModel sticker = image(imageFile(context, "blue.png", Color.BLUE), 300, 100,
                ImageScrapModel.newEmptyInstance(0, false));
        sticker.setIsSticker(true);
        collage.addScrap(sticker);
        ImageScrapModel clipped = image(imageFile(context, "green.png", Color.GREEN), 300, 300,
                ImageScrapModel.newEmptyInstance(0, false));
        // The clip points are in the unit square: (0,0), (1,0) and (0,1) form the top-left
        // triangle of the photo.
        clipped.setClippingPath(new ClippingPathModel(Arrays.asList(new PointF(0, 0), new PointF(1, 0), new PointF(0, 1))));
        collage.addScrap(clipped);
        File gif = new File(context.getCacheDir(), "yellow.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(YELLOW_GIF);
        }
        // The yellow GIF is centred at (200,200) in a 100x100 frame.
        collage.addScrap(image("file://" + gif.getPath(), 200, 200, ImageScrapModel.newEmptyInstance(0, false)));
        // Black text on a transparent background; only its centre is set, at (100,300).
        TextScrapModel text = TextScrapModel.create(Color.BLACK, Color.TRANSPARENT, 0, false, "Hi", null, 0, 0);
        text.getFrame().setCenter(100, 300);
        collage.addScrap(text);
        return collage;
    }

    private ActivityController<PhotoProtoActivity> open(Collage collage) {
        // The collage travels in the intent extra under the compose action, so the editor opens it
        // instead of a new one.
        Intent intent = new Intent(PhotoProtoActivity.ACTION_COMPOSE).setClass(context, PhotoProtoActivity.class)
                .putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        ActivityController<PhotoProtoActivity> controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        // Runs the work posted during setup, so the loaded images are drawn before a test reads
        // pixels or touches scraps.
        shadowOf(Looper.getMainLooper()).idle();
        editors.add(controller);
        return controller;
    }

    @Test
    public void opensACollageAndDrawsEveryScrap() throws Exception {
        // Pixels are then read at the collage coordinates of each scrap's centre.
        Bitmap shown = open(collage()).get().captureBitmap();

        assertEquals(Color.RED, shown.getPixel(100, 100));
        assertEquals(Color.BLUE, shown.getPixel(300, 100));
        assertEquals(Color.YELLOW, shown.getPixel(200, 200));
        // The clip path keeps the top-left half of the green photo.
        assertEquals(Color.GREEN, shown.getPixel(270, 270));
        // At (330,330) the offset inside the green photo is (0.8,0.8); 0.8 + 0.8 is over 1, so the
        // point lies outside the triangle and the background shows.
        assertEquals(Color.WHITE, shown.getPixel(330, 330));
        // Counts pixels whose red channel is under 100 in an 80x40 box around the text's centre
        // (100,300); black glyphs have red 0 and the white background has 255, so more than 20 of
        // the 3200 pixels means glyphs were drawn.
        int dark = 0;
        for (int x = 60; x < 140; x++) {
            for (int y = 280; y < 320; y++) {
                dark += Color.red(shown.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("the text is drawn", dark > 20);
    }

    @Test
    public void aNewCollageOpensEmptyAtTheDefaultSize() {
        // An intent with no collage extra makes a new, empty collage.
        ActivityController<PhotoProtoActivity> controller = Robolectric.buildActivity(PhotoProtoActivity.class,
                PhotoProtoActivity.createIntent(context)).setup();
        editors.add(controller);
        PhotoProtoActivity editor = controller.get();

        assertEquals(PicCollageUtils.getDefaultCollageWidth(), editor.getCollage().getWidth());
        assertEquals(PicCollageUtils.getDefaultCollageHeight(), editor.getCollage().getHeight());
        assertTrue(editor.getCollage().getScraps().isEmpty());
    }

    /**
     * All events share the down time 100, with event time 100 + time, so the gesture detector
     * reads them as one sequence; the event is recycled after dispatch.
     */
    private static void touch(View view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(100, 100 + time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Inflates the real menu into a RoboMenu and runs onPrepareOptionsMenu; the tests read
     * menu_delete's enabled flag as the sign that a scrap is selected.
     */
    private boolean canDelete(PhotoProtoActivity editor) {
        Menu menu = new RoboMenu(context);
        editor.getMenuInflater().inflate(R.menu.photo_proto, menu);
        editor.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_delete).isEnabled();
    }

    @Test
    public void draggingAScrapMovesItAndUndoMovesItBack() throws Exception {
        PhotoProtoActivity editor = open(collage()).get();
        // The canvas is the first child of the content view.
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ImageScrapModel photo = (ImageScrapModel) editor.getCollage().getScraps().get(0);
        // Screen position of the red photo's centre, (100,100) in collage units.
        float x = editor.getOffsetX() + 100 * editor.getScale();
        float y = editor.getOffsetY() + 100 * editor.getScale();

        // Five moves of 10 px each bring the finger 50 px right before the up.
        touch(canvas, MotionEvent.ACTION_DOWN, 0, x, y);
        for (int step = 1; step <= 5; step++) {
            touch(canvas, MotionEvent.ACTION_MOVE, 30 * step, x + 10 * step, y);
        }
        touch(canvas, MotionEvent.ACTION_UP, 200, x + 50, y);

        // The drag starts once past the threshold, at the first move; the scrap follows the rest.
        assertEquals(100 + 40 / editor.getScale(), photo.getFrame().getCenterX(), 0.5);
        assertEquals(100, photo.getFrame().getCenterY(), 0.5);
        editor.undoManager.undo();
        // Undo restores the recorded value exactly, hence the tight tolerance.
        assertEquals(100, photo.getFrame().getCenterX(), 0.001);

        // A tap on the scrap selects it, a tap on empty canvas clears the selection.
        touch(canvas, MotionEvent.ACTION_DOWN, 1000, x, y);
        touch(canvas, MotionEvent.ACTION_UP, 1050, x, y);
        // Advances the main looper clock 400 ms so delayed tap handling runs before the menu is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(canDelete(editor));
        // Collage y 390 at x 100 lies below every scrap; the text is centred at 300 and the lowest
        // frame ends at 350.
        float emptyY = editor.getOffsetY() + 390 * editor.getScale();
        // Down times far past the earlier tap, so this tap isn't paired with it.
        touch(canvas, MotionEvent.ACTION_DOWN, 3000, x, emptyY);
        touch(canvas, MotionEvent.ACTION_UP, 3050, x, emptyY);
        assertFalse(canDelete(editor));
    }

    @Test
    public void everyChangeIsUndoneAndRedoneAndTheHistorySurvivesRecreation() throws Exception {
        ActivityController<PhotoProtoActivity> controller = open(collage());
        PhotoProtoActivity editor = controller.get();
        Collage collage = editor.getCollage();
        ImageScrapModel photo = (ImageScrapModel) collage.getScraps().get(0);
        TextScrapModel text = (TextScrapModel) collage.getScraps().get(4);
        long id = photo.getId();

        // Twelve changes follow: eight recorded ops, the text and its format, the removal and the
        // addition; the twelve undos after re-creation unwind them all.
        editor.record(new UpdateScrapSizeOp(id, new SizeF(100, 100), new SizeF(150, 50)));
        editor.record(new UpdateScrapTransformOp(id, new TransformModel(0, 1), new TransformModel(0.5f, 2)));
        editor.record(new UpdateZIndexOp(id, 0, 7));
        editor.record(new ApplyBorderOp(id, Color.WHITE, Color.RED));
        editor.record(new ApplyShadowOp(id, false, true));
        editor.record(new UpdateScrapClippingPathOp(id, null,
                new ClippingPathModel(Arrays.asList(new PointF(0, 0), new PointF(1, 0), new PointF(1, 1)))));
        editor.record(new ChangeCollageSizeOp(new Point(400, 400), new Point(400, 600)));
        CollageGridModel grid = new CollageGridModel();
        grid.getSlots().add(new Slot(0, 0, 1, 1));
        editor.record(new ChangeGridOp(null, grid));
        editor.setText(text.getId(), "Hello");
        TextFormatModel red = new TextFormatModel(Color.RED, 0, 0, false, null);
        editor.setTextFormat(text.getId(), red);
        editor.record(new RemoveScrapOp(photo));
        TextScrapModel added = TextScrapModel.create(0, 0, 0, false, "new", null, 0, 0);
        editor.record(new AddScrapOp(added));

        // One photo removed and one text added leaves five scraps.
        assertEquals(5, collage.getScraps().size());
        assertFalse(collage.getScraps().contains(photo));
        // The removed model still carries every change made before its removal.
        assertEquals(150, photo.getWidth(), 0);
        assertEquals(2, photo.getTransform().getScale(), 0);
        assertEquals(7, photo.getZ());
        assertEquals(Color.RED, photo.getBorder().getColor());
        assertTrue(photo.hasShadow());
        assertTrue(photo.hasClippingPath());
        assertEquals(600, collage.getHeight());
        assertEquals(grid, collage.getGrid());
        assertEquals("Hello", text.getText().getText());
        assertEquals(Color.RED, text.getText().getTextFormat().getTextColor());

        // Re-created, the editor keeps its collage and its history.
        Bundle state = new Bundle();
        // State is saved before destroy; the controller leaves editors so closeEditors doesn't
        // destroy it a second time.
        controller.saveInstanceState(state).pause().stop().destroy();
        editors.remove(controller);
        // Same intent, with the saved bundle passed to onCreate, as a real re-creation would.
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, controller.getIntent()).setup(state);
        editors.add(controller);
        editor = controller.get();
        collage = editor.getCollage();
        // One undo per change recorded above.
        for (int i = 0; i < 12; i++) {
            editor.undoManager.undo();
        }
        assertEquals(5, collage.getScraps().size());
        // The scrap models are new objects after re-creation, so they are read again; the restored
        // photo now sits last and the text moves to index 3.
        photo = (ImageScrapModel) collage.getScraps().get(4);
        text = (TextScrapModel) collage.getScraps().get(3);
        // The id survives the save and the undo of the removal.
        assertEquals(id, photo.getId());
        assertEquals(100, photo.getWidth(), 0);
        assertEquals(1, photo.getTransform().getScale(), 0);
        assertEquals(0, photo.getZ());
        assertEquals(Color.WHITE, photo.getBorder().getColor());
        assertFalse(photo.hasShadow());
        assertFalse(photo.hasClippingPath());
        assertEquals(400, collage.getHeight());
        assertNull(collage.getGrid());
        assertEquals("Hi", text.getText().getText());
        assertEquals(Color.BLACK, text.getText().getTextFormat().getTextColor());

        // Redo re-applies the first change undone last, the size change.
        editor.undoManager.redo();
        assertEquals(150, photo.getWidth(), 0);
    }

    @Test
    public void aDoubleTapOnATextAsksForItsWordsAndUndoGivesTheOldOnesBack() throws Exception {
        PhotoProtoActivity editor = open(collage()).get();
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        TextScrapModel text = (TextScrapModel) editor.getCollage().getScraps().get(4);
        // Width of the "Hi" box before the edit, compared after undo.
        float width = text.getWidth();
        float x = editor.getOffsetX() + 100 * editor.getScale();
        float y = editor.getOffsetY() + 300 * editor.getScale();
        // Two taps 100 ms apart on the text's centre form a double tap.
        touch(canvas, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(canvas, MotionEvent.ACTION_UP, 50, x, y);
        touch(canvas, MotionEvent.ACTION_DOWN, 150, x, y);
        touch(canvas, MotionEvent.ACTION_UP, 200, x, y);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText is the first child of the dialog's custom frame.
        EditText words = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Hi", words.getText().toString());
        words.setText("Hello there");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted result of the positive button, so the edit has reached the model.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hello there", text.getText().getText());
        // The box fits the new words.
        assertTrue(text.getWidth() > 3 * width);
        editor.undoManager.undo();
        assertEquals("Hi", text.getText().getText());
        // Undo restores both the words and the width the old words had.
        assertEquals(width, text.getWidth(), 0.5);
    }

    @Test
    public void aTextBoxResizedByItsHandleBarIsUndoneAndRedone() {
        Collage collage = Collage.create(400, 400);
        // Spaces let the words wrap, so the box can narrow when its handle is dragged.
        TextScrapModel text = TextScrapModel.create(Color.BLACK, Color.TRANSPARENT, 0, false, "aaaa bbbb cccc", null, 0, 0);
        text.getFrame().setCenter(200, 200);
        collage.addScrap(text);
        PhotoProtoActivity editor = open(collage).get();
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        float width = text.getWidth();
        float y = editor.getOffsetY() + 200 * editor.getScale();

        // A tap selects the text; its handle bar, on its left edge, is then dragged 40 px inwards.
        touch(canvas, MotionEvent.ACTION_DOWN, 0, editor.getOffsetX() + 200 * editor.getScale(), y);
        touch(canvas, MotionEvent.ACTION_UP, 50, editor.getOffsetX() + 200 * editor.getScale(), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The handle is taken 10 collage units left of the text's left edge, 200 - width / 2.
        float handle = editor.getOffsetX() + (200 - width / 2 - 10) * editor.getScale();
        touch(canvas, MotionEvent.ACTION_DOWN, 1000, handle, y);
        for (int step = 1; step <= 4; step++) {
            // Each step moves 10 collage units, scaled to screen px, for 40 units in all by the
            // last move.
            touch(canvas, MotionEvent.ACTION_MOVE, 1000 + 30 * step, handle + 10 * step * editor.getScale(), y);
        }
        touch(canvas, MotionEvent.ACTION_UP, 1200, handle + 40 * editor.getScale(), y);
        float narrower = text.getWidth();
        // Requires a loss over 20 of the 40 units, leaving room for the part lost to the drag
        // threshold; the message shows both widths.
        assertTrue(narrower + " after " + width, narrower < width - 20);

        editor.undoManager.undo();
        assertEquals(width, text.getWidth(), 0.5);
        editor.undoManager.redo();
        assertEquals(narrower, text.getWidth(), 0.5);
    }

    @Test
    public void savingPutsTheCollageInTheStore() throws Exception {
        PhotoProtoActivity editor = open(collage()).get();

        // Saving goes through the same options handler the toolbar uses.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        shadowOf(Looper.getMainLooper()).idle();

        // The id of the collage saved last; -1 means none was saved.
        long id = ConfigPreferences.getLastCollageId(context);
        assertNotEquals(-1, id);
        // blockingFirst waits for the store's first emission, so the saved collage is read
        // synchronously.
        Collage saved = CollageStore.getInstance(context.getContentResolver()).loadCollage(id).blockingFirst();
        // The JSON forms are compared, since the loaded collage is a separate object.
        assertEquals(editor.getCollage().toJson(), saved.toJson());
    }
}
