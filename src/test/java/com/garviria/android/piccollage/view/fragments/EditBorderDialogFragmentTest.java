/*
 * Runs the photo editor under Robolectric on a 400×600 collage holding two photos and a sticker,
 * then opens the border dialog from the options menu. The test checks that the dialog's radio
 * buttons start from the collage's current state. It then clicks a black border, a shadow and a
 * square canvas, and checks that these reach only the photos and the canvas. Finally it undoes
 * five times and expects the original heights, borders and shadows back.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioButton;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.piccollage.picola.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditBorderDialogFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PhotoProtoActivity> controller;

    @After
    public void closeEditor() {
        // Ends the editor's lifecycle after each test; the test itself must have built the
        // controller.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a 100×100 photo centred at (x, 100), so photo(100) and photo(300) sit side by side at
     * x 50–150 and 250–350 on the 400-wide canvas.
     */
    private static ImageScrapModel photo(float x) {
        ImageScrapModel model = ImageScrapModel.newEmptyInstance();
        model.getImage().setSourceUrl("file:///none.png");
        model.getFrame().setBaseWidth(100);
        model.getFrame().setBaseHeight(100);
        model.getFrame().setCenter(x, 100);
        return model;
    }

    @Test
    public void theDialogSetsThePhotosBorderShadowAndTheCanvasSizeUndoably() {
        Collage collage = Collage.create(400, 600);
        collage.addScrap(photo(100));
        collage.addScrap(photo(300));
        // The sticker is added third, so it sits at scrap index 2; the assertions below expect the
        // dialog to leave its white border and lack of shadow untouched.
        ImageScrapModel sticker = ImageScrapModel.newEmptyInstance(Color.WHITE, false);
        sticker.setIsSticker(true);
        collage.addScrap(sticker);
        Intent intent = new Intent(context, PhotoProtoActivity.class).putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        PhotoProtoActivity editor = controller.get();
        // Runs the work that setup posted to the main looper, so the editor is ready before the
        // menu item is sent.
        shadowOf(Looper.getMainLooper()).idle();

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_border));
        // Lets the dialog show so getLatestDialog returns it rather than null.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // It shows the collage as it is: white borders, no shadow, a portrait canvas.
        assertTrue(((RadioButton) dialog.findViewById(R.id.border_white)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.canvas_portrait)).isChecked());

        // Each click applies to the collage at once; no confirm button is pressed before the
        // collage is read.
        dialog.findViewById(R.id.border_black).performClick();
        dialog.findViewById(R.id.border_shadow).performClick();
        dialog.findViewById(R.id.canvas_square).performClick();

        Collage edited = editor.getCollage();
        // This loop only passes if getImageScraps leaves out the sticker, which is checked
        // separately below and stays white.
        for (ImageScrapModel photo : edited.getImageScraps()) {
            assertEquals(Color.BLACK, photo.getBorder().getColor());
            assertTrue(photo.hasShadow());
        }
        ImageScrapModel stickerShown = (ImageScrapModel) edited.getScraps().get(2);
        assertEquals(Color.WHITE, stickerShown.getBorder().getColor());
        assertFalse(stickerShown.hasShadow());
        // The square canvas takes the width, 400, as its height instead of 600.
        assertEquals(400, edited.getHeight());

        // One step for the canvas, one for each photo's shadow and border.
        for (int i = 0; i < 5; i++) {
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        }
        // The same edited reference now reports 600, so undo changes the collage that getCollage
        // returned rather than replacing it.
        assertEquals(600, edited.getHeight());
        for (ImageScrapModel photo : edited.getImageScraps()) {
            assertEquals(Color.WHITE, photo.getBorder().getColor());
            assertFalse(photo.hasShadow());
        }
    }
}
