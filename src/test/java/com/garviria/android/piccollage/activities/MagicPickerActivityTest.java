/*
 * Exercises the magic collage picker on four generated photos: it lays out twenty collage
 * candidates, draws their previews in the background, and keeps a large pager, a thumbnail strip
 * and the left, right and Done buttons on one selected position. RxJava's io scheduler is swapped
 * for a trampoline so work scheduled there runs on the calling thread. Every opened picker is kept
 * so teardown can pause, stop and destroy it, ending its render threads before the next test.
 * open() is each test's entry point: it returns only once the twenty states exist and the first
 * preview file is written.
 */
package com.garviria.android.piccollage.activities;

import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.activities.magicpicker.CollageViewState;
import com.garviria.android.piccollage.activities.magicpicker.DefaultMagicPickerPresenter;
import com.garviria.android.piccollage.activities.magicpicker.PreviewAdapter;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.piccollage.picola.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicPickerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers still open; closingThePickerEndsItsRenderThreads removes its own after
     * destroying it, so teardown does not destroy it twice.
     */
    private final List<ActivityController<MagicPickerActivity>> pickers = new ArrayList<>();

    @Before
    public void generateInPlace() {
        // Whatever io scheduler is asked for, the trampoline is handed back instead.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void closePickers() {
        for (ActivityController<MagicPickerActivity> picker : pickers) {
            // @After runs even when a test fails, so a failing assertion still closes its picker.
            picker.pause().stop().destroy();
        }
        // reset() clears every RxJava plugin hook, undoing the io override set before the test.
        RxJavaPlugins.reset();
    }

    private ArrayList<PhotoInfo> photos() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(120 + 40 * i, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new PhotoInfo("file://" + file.getPath(), bitmap.getWidth(), bitmap.getHeight()));
        }
        return photos;
    }

    /**
     * The thumbnail strip's PreviewAdapter holds one state per collage; the tests read selection,
     * status, collage and preview file from it.
     */
    private static List<CollageViewState> thumbStates(Activity picker) {
        return ((PreviewAdapter) ((RecyclerView) picker.findViewById(R.id.list_preview_thumb)).getAdapter()).getStates();
    }

    private static boolean shown(Activity picker, int id) {
        return picker.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether every preview the lists show is drawn (none is loading), so no render is left running. */
    private static boolean boundPreviewsDrawn(Activity picker) {
        List<CollageViewState> states = thumbStates(picker);
        // Both lists are checked against the same states, indexed by adapter position.
        for (int id : new int[]{R.id.list_preview_large, R.id.list_preview_thumb}) {
            RecyclerView list = picker.findViewById(id);
            for (int i = 0; i < states.size(); i++) {
                // Only positions with a bound view holder count; a preview for a position no list
                // currently shows need not be drawn.
                if (list.findViewHolderForAdapterPosition(i) != null && states.get(i).getStatus() == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Opens the picker on four photos and waits until the first preview is drawn. */
    private ActivityController<MagicPickerActivity> open() throws Exception {
        Intent intent = new Intent(context, MagicPickerActivity.class).putParcelableArrayListExtra("params_photo_infos", photos());
        ActivityController<MagicPickerActivity> controller = Robolectric.buildActivity(MagicPickerActivity.class, intent).setup();
        pickers.add(controller);
        MagicPickerActivity picker = controller.get();
        // Four photos give twenty candidates; both waits poll, since states and previews are
        // filled in as background work completes.
        waitFor("the previews are listed", () -> thumbStates(picker).size() == 20);
        // A non-null file marks a finished preview.
        waitFor("the first preview is drawn", () -> thumbStates(picker).get(0).getFile() != null);
        return controller;
    }

    @Test
    public void opensOnFourPhotosWithTwentyCollagesAndShowsTheirPreviews() throws Exception {
        MagicPickerActivity picker = open().get();
        RecyclerView pager = picker.findViewById(R.id.list_preview_large);
        List<CollageViewState> states = thumbStates(picker);

        // The pager holds the same twenty collages as the strip, and the first is selected on
        // open.
        assertEquals(20, pager.getAdapter().getItemCount());
        assertTrue(states.get(0).isChecked());
        for (CollageViewState state : states) {
            // Every candidate places all four photos.
            assertEquals(4, state.getCollage().getImageScraps().size());
        }
        // The preview is the collage drawn at half size, and the pager's first card shows it.
        Collage first = states.get(0).getCollage();
        byte[] jpeg = Files.readAllBytes(states.get(0).getFile().toPath());
        Bitmap preview = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Halves use integer division, so a collage 601 wide would give a preview 300 wide, the
        // same as one 600 wide.
        assertEquals(first.getWidth() / 2, preview.getWidth());
        assertEquals(first.getHeight() / 2, preview.getHeight());
        // The card swaps its progress bar for the image only once the preview is bound to it,
        // which can lag the file being written.
        waitFor("the first card shows its image", () -> {
            View card = pager.findViewHolderForAdapterPosition(0).itemView;
            return card.findViewById(R.id.preview_image).getVisibility() == View.VISIBLE
                    && card.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
        });
        assertTrue(shown(picker, R.id.btn_done));
        // At position 0 there is nothing to the left, so only the left arrow is hidden.
        assertFalse(shown(picker, R.id.btn_left));
        assertTrue(shown(picker, R.id.btn_right));
    }

    @Test
    public void arrowsThumbnailsAndSwipesMoveTheSelectionAndTheButtonsFollow() throws Exception {
        MagicPickerActivity picker = open().get();

        picker.findViewById(R.id.btn_right).performClick();
        // idle() runs the work the click posted to the main looper before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(thumbStates(picker).get(0).isChecked());
        assertTrue(thumbStates(picker).get(1).isChecked());
        // Moving off position 0 brings the left arrow back.
        assertTrue(shown(picker, R.id.btn_left));

        picker.findViewById(R.id.btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thumbStates(picker).get(0).isChecked());
        assertFalse(shown(picker, R.id.btn_left));

        RecyclerView thumbs = picker.findViewById(R.id.list_preview_thumb);
        // A thumbnail tap jumps straight to its position and clears the previous selection.
        thumbs.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thumbStates(picker).get(3).isChecked());
        assertFalse(thumbStates(picker).get(0).isChecked());

        // A swipe that settles on the last collage.
        RecyclerView pager = picker.findViewById(R.id.list_preview_large);
        pager.scrollToPosition(19);
        // The looper clock is advanced rather than only idled, so the pager's delayed settle can
        // run and report the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(thumbStates(picker).get(19).isChecked());
        assertTrue(shown(picker, R.id.btn_left));
        // At the last of the twenty the right arrow hides while Done stays.
        assertFalse(shown(picker, R.id.btn_right));
        assertTrue(shown(picker, R.id.btn_done));
    }

    @Test
    public void doneSavesTheStyleAndOpensTheCollageInTheEditorThenTheResultCloses() throws Exception {
        ActivityController<MagicPickerActivity> controller = open();
        MagicPickerActivity picker = controller.get();
        picker.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after one right step, so the chosen collage is the second candidate.
        Collage chosen = thumbStates(picker).get(1).getCollage();

        picker.findViewById(R.id.btn_done).performClick();

        ShadowActivity.IntentForResult editor = shadowOf(picker).getNextStartedActivityForResult();
        // Done opens the editor for a result with request code 900, the compose action and the
        // chosen collage itself as params_collage.
        assertEquals(900, editor.requestCode);
        assertEquals("com.garviria.piccollage.action.compose", editor.intent.getAction());
        assertEquals(PhotoProtoActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(chosen, editor.intent.getParcelableExtra("params_collage"));
        // Done also writes the chosen collage's layout_algorithm and theme_actually_picked into
        // the pref_magic_parameters_multiple_photo map.
        assertEquals(chosen.getConfigMap().get("layout_algorithm"),
                ConfigPreferences.loadMap(context, "pref_magic_parameters_multiple_photo").get("layout_algorithm"));
        assertEquals(chosen.getConfigMap().get("theme_actually_picked"),
                ConfigPreferences.loadMap(context, "pref_magic_parameters_multiple_photo").get("theme_actually_picked"));

        // Back from the editor without a change: the picker stays; with a change: it closes and says so.
        shadowOf(picker).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
        shadowOf(picker).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // On RESULT_OK from the editor the picker passes OK up with extra_collage_has_changed set
        // true.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("extra_collage_has_changed", false));
    }

    @Test
    public void backClosesWithoutAChangedCollage() throws Exception {
        MagicPickerActivity picker = open().get();

        picker.findViewById(R.id.btn_back).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // hasExtra rules out a missing extra read as its default; the value must be an explicit
        // false.
        assertTrue(result.hasExtra("extra_collage_has_changed"));
        assertFalse(result.getBooleanExtra("extra_collage_has_changed", true));
    }

    @Test
    public void closingThePickerEndsItsRenderThreads() throws Exception {
        ActivityController<MagicPickerActivity> controller = open();
        // presenter is private, so it is read by reflection; its executor runs the render work.
        DefaultMagicPickerPresenter presenter = ReflectionHelpers.getField(controller.get(), "presenter");
        // Dropped from the list so closePickers does not destroy this controller a second time.
        pickers.remove(controller);

        controller.pause().stop().destroy();
        assertTrue(presenter.executor.isShutdown());
    }

    @Test
    public void rotationKeepsTheCollagesThePositionAndTheButtons() throws Exception {
        ActivityController<MagicPickerActivity> controller = open();
        MagicPickerActivity picker = controller.get();
        picker.findViewById(R.id.btn_right).performClick();
        // Two right steps put the selection on position 2.
        picker.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Copied so the old instance's states survive for comparison after recreation.
        List<CollageViewState> before = new ArrayList<>(thumbStates(picker));
        // Recreating while a preview is mid-render would leave that render running, so the shown
        // previews must finish first.
        waitFor("the shown previews are drawn", () -> boundPreviewsDrawn(picker));

        // recreate() destroys and rebuilds the activity as a configuration change does.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MagicPickerActivity rotated = controller.get();

        List<CollageViewState> after = thumbStates(rotated);
        assertEquals(20, after.size());
        for (int i = 0; i < 20; i++) {
            // Each of the twenty positions must hold an equal collage after recreation, in the
            // same order.
            assertEquals(before.get(i).getCollage(), after.get(i).getCollage());
        }
        // Position 2 is still selected, and being in the middle both arrows show.
        assertTrue(after.get(2).isChecked());
        assertTrue(shown(rotated, R.id.btn_left));
        assertTrue(shown(rotated, R.id.btn_right));
        assertTrue(shown(rotated, R.id.btn_done));
        // Previews bound by the new views must also be drawn.
        waitFor("the previews are drawn again", () -> boundPreviewsDrawn(rotated));
    }
}
