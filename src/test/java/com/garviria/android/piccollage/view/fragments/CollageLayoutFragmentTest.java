/*
 * Opens PhotoProtoActivity on a 400 by 600 collage with three 100 by 100 photos, chooses the
 * layout menu, and tests the grid and background lists that appear. RxJava's io scheduler is
 * replaced with trampoline so work it schedules runs inline. The After method destroys the
 * activity and resets RxJava's hooks so neither leaks into the next test. list() measures and lays
 * out a RecyclerView by hand at 2000 px wide, enough for every grid and background here to be a
 * child, so getChildAt(position) matches the adapter position.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.view.CheckableCircleView;
import com.garviria.android.piccollage.view.GridThumbView;
import com.garviria.piccollage.picola.R;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PhotoProtoActivity> controller;
    private PhotoProtoActivity editor;

    @Before
    public void openEditorWithThreePhotos() throws Exception {
        // Trampoline runs each scheduled task on the calling thread, so image loads finish before
        // the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The same 400 by 600 size is passed to getRect in assertInSlot, so slot rectangles are in
        // collage pixels.
        Collage collage = Collage.create(400, 600);
        for (int i = 0; i < 3; i++) {
            // The photos are centred at (100, 100), (200, 100) and (300, 100). The undo check
            // relies on these positions.
            collage.addScrap(photo(100 + 100 * i, 100));
        }
        Intent intent = new Intent(context, PhotoProtoActivity.class).putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        editor = controller.get();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_layout));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeEditor() {
        // Takes the activity down through its lifecycle in order before the hooks are reset.
        controller.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    private ImageScrapModel photo(float x, float y) throws Exception {
        // Every photo writes to the same photo.png. Each call overwrites it with the same red 100
        // by 100 image.
        File file = new File(context.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageScrapModel model = ImageScrapModel.newEmptyInstance();
        model.getImage().setSourceUrl("file://" + file.getPath());
        model.getFrame().setBaseWidth(100);
        model.getFrame().setBaseHeight(100);
        model.getFrame().setCenter(x, y);
        // A non-zero angle lets undo prove that the rotation is restored, not just the position.
        model.getTransform().setAngle(0.5f);
        return model;
    }

    private RecyclerView list(int id) {
        RecyclerView list = editor.findViewById(id);
        // Exact width with at most 200 px of height, so the list lays out its items in a single
        // pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        return list;
    }

    private GridThumbView grid(int position) {
        return list(R.id.grid_list).getChildAt(position).findViewById(R.id.image_frame);
    }

    /**
     * Checks that a photo sits centred on its slot at a scale that covers it. A square 100 px
     * photo must reach the slot's longer side, so the scale is max(width, height) / 100. For
     * example, a 400 by 200 slot needs a scale of 4.
     */
    private static void assertInSlot(ImageScrapModel photo, CollageGridModel grid, int slot) {
        RectF rect = grid.getRect(slot, 400, 600);
        assertEquals(rect.centerX(), photo.getFrame().getCenterX(), 0.01);
        assertEquals(rect.centerY(), photo.getFrame().getCenterY(), 0.01);
        assertEquals(Math.max(rect.width(), rect.height()) / 100, photo.getTransform().getScale(), 0.001);
    }

    @Test
    public void pickingAGridLaysThePhotosIntoItsSlotsAndUndoRestoresTheOldGrid() {
        // Three photos split into 1, 2 (as rows or as columns) or 3 lines: four grids, none current yet.
        assertEquals(4, list(R.id.grid_list).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertFalse(grid(i).isChecked());
            // Every thumbnail is drawn at the collage's own 400 / 600 ratio.
            assertEquals(400f / 600, grid(i).getAspectRatio(), 0.001);
        }

        list(R.id.grid_list).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid after the first pick is kept so the undo further down can be compared with it.
        CollageGridModel first = editor.getCollage().getGrid();
        list(R.id.grid_list).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CollageGridModel last = editor.getCollage().getGrid();
        // Picking another grid moves the check mark, so only one grid is checked at a time.
        assertTrue(grid(3).isChecked());
        assertFalse(grid(0).isChecked());
        for (int i = 0; i < 3; i++) {
            assertInSlot(editor.getCollage().getImageScraps().get(i), last, i);
        }

        // One undo steps back to the first pick only, with the photos placed in that grid's slots
        // again.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, editor.getCollage().getGrid());
        assertTrue(grid(0).isChecked());
        for (int i = 0; i < 3; i++) {
            assertInSlot(editor.getCollage().getImageScraps().get(i), first, i);
        }

        // Undoing the first pick puts the photos back where, as large and as turned as they were; redo lays them out.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        shadowOf(Looper.getMainLooper()).idle();
        // A null grid means the collage has gone back to free placement.
        assertNull(editor.getCollage().getGrid());
        for (int i = 0; i < 3; i++) {
            ImageScrapModel photo = editor.getCollage().getImageScraps().get(i);
            // These are the centres set in photo(): 100 + 100 * i across, 100 down.
            assertEquals(100 + 100 * i, photo.getFrame().getCenterX(), 0);
            assertEquals(100, photo.getFrame().getCenterY(), 0);
            assertEquals(1, photo.getTransform().getScale(), 0);
            assertEquals(0.5f, photo.getTransform().getAngle(), 0);
        }
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_redo));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, editor.getCollage().getGrid());
        // Redo reapplies the first grid. One photo is enough to show that its slot layout was
        // reapplied.
        assertInSlot(editor.getCollage().getImageScraps().get(2), first, 2);
    }

    private View background(int position) {
        return list(R.id.background_list).getChildAt(position).findViewById(R.id.background_image);
    }

    @Test
    public void pickingABackgroundSetsItAndOneToBuyStaysLockedWhileUnpaid() throws Exception {
        RecyclerView backgrounds = list(R.id.background_list);
        // The search button, five backgrounds, two to buy.
        assertEquals(8, backgrounds.getChildCount());
        // Child 0 is the search button, the only cell holding image_actionable.
        assertTrue(backgrounds.getChildAt(0).findViewById(R.id.image_actionable) != null);
        assertNull(editor.getCollage().getBackgroundImage());

        // Position 2 is the second background, since the search button takes position 0.
        background(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("assets://backgrounds/A3_stripes.png",
                editor.getCollage().getBackgroundImage().getImage().getSourceUrl());
        assertTrue(((CheckableCircleView) background(2)).isChecked());
        assertFalse(((CheckableCircleView) background(1)).isChecked());
        int stripes;
        try (InputStream in = context.getAssets().open("backgrounds/A3_stripes.png")) {
            // Reads the stripes asset's top-left pixel to compare with the collage render.
            stripes = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        // (0, 599) is the collage's bottom-left corner. No photo reaches it, since all three are
        // centred at y 100, so the background is what shows there.
        assertEquals(stripes, editor.captureBitmap().getPixel(0, 599));

        background(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog does not apply the background while it is unpaid: the locked toast
        // appears and stripes stay selected.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.background_locked), ShadowToast.getTextOfLatestToast());
        assertEquals("assets://backgrounds/A3_stripes.png",
                editor.getCollage().getBackgroundImage().getImage().getSourceUrl());
        assertTrue(((CheckableCircleView) background(2)).isChecked());
    }
}
