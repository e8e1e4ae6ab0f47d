/*
 * Opens the editor on a collage with one text scrap, selects the scrap with a simulated tap on the
 * canvas, and opens the text style dialog. Picking a colour and then a texture from the dialog's
 * options list must change the scrap's text background, move the checked mark to the pick, and be
 * undone by two undos. touch sends raw motion events to the canvas, and option forces a measure
 * and layout of the options list, because its children exist only after layout.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPickerDialogFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PhotoProtoActivity> controller;

    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
    }

    /**
     * MotionEvent.obtain takes down time, event time, action, x, y and meta state; with the down
     * time fixed at 100, a DOWN at time 0 and an UP at time 50 form one 50 ms gesture, and recycle
     * returns the event to the pool.
     */
    private static void touch(View view, int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(100, 100 + time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures the list exactly 2000 px wide and at most 200 tall, then lays it out, so every
     * option has a child view and getChildAt(position) matches the adapter position; it does this
     * on each call so checked states reflect the latest clicks.
     */
    private static CheckableImageView option(RecyclerView options, int position) {
        options.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 2000, options.getMeasuredHeight());
        return (CheckableImageView) options.getChildAt(position);
    }

    @Test
    public void pickingAnOptionChangesTheSelectedTextsBackgroundUndoably() {
        Collage collage = Collage.create(400, 400);
        // The background starts transparent, so the text begins with no background colour.
        TextScrapModel text = TextScrapModel.create(Color.BLACK, Color.TRANSPARENT, 0, false, "Hi", null, 0, 0);
        // Centred at 200, 200 in collage coordinates, the middle of the 400 x 400 collage.
        text.getFrame().setCenter(200, 200);
        collage.addScrap(text);
        Intent intent = new Intent(context, PhotoProtoActivity.class).putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        PhotoProtoActivity editor = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // A tap selects the text; the menu opens on it.
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // Collage coordinates map to the screen as offset plus coordinate times scale; with a
        // scale of 2 and an offset of 40, x would be 40 + 400 = 440.
        float x = editor.getOffsetX() + 200 * editor.getScale();
        float y = editor.getOffsetY() + 200 * editor.getScale();
        touch(canvas, MotionEvent.ACTION_DOWN, 0, x, y);
        touch(canvas, MotionEvent.ACTION_UP, 50, x, y);
        // Advances the main looper's clock by 400 ms so any delayed tap handling runs and the
        // scrap is selected before the menu item is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_text_style));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = (RecyclerView) dialog.findViewById(R.id.text_options);
        // Five colours, two textures, none: none is current.
        assertEquals(8, options.getAdapter().getItemCount());
        assertTrue(option(options, 7).isChecked());

        // The clicks change this same scrap model, so its text format is read again after each
        // pick.
        TextScrapModel shown = (TextScrapModel) editor.getCollage().getScraps().get(0);
        option(options, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking option 2 sets that colour as the text background.
        assertEquals(0xFFE96363, shown.getText().getTextFormat().getTextBackgroundColor());
        assertTrue(option(options, 2).isChecked());
        assertFalse(option(options, 7).isChecked());

        option(options, 5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextFormatModel textured = shown.getText().getTextFormat();
        assertTrue(textured.getTextureBackgroundUrl().startsWith("assets://textures/"));
        assertEquals(Color.BLACK, textured.getTextColor());

        // One undo per pick: the first removes the texture, the second removes the colour, which
        // leaves the original transparent background.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_undo));
        assertNull(shown.getText().getTextFormat().getTextureBackgroundUrl());
        assertEquals(Color.TRANSPARENT, shown.getText().getTextFormat().getTextBackgroundColor());
    }
}
