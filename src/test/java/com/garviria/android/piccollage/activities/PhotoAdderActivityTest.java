/*
 * Covers the device photo picker: the album spinner, a grid headed by a camera tile, picking by
 * long press, a strip of picks, a paged preview that picks on tap and closes when dragged, and
 * where Done leads in the magic and grid flows. Each test installs DevicePhotos with two albums,
 * runs io work in place, and keeps every activity it starts so teardown can destroy them. The
 * selection lives in PhotoInfoController, so checks read it there as well as from the grid, the
 * strip and the Done label.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.picker.DevicePhotos;
import com.garviria.android.piccollage.view.fragments.main.HomeMenuNavigator;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdderActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * The Camera photos newest first, matching the grid: camera.get(k) sits at grid position k +
     * 1, behind the camera tile.
     */
    private final List<PhotoInfo> camera = new ArrayList<>();

    /** The device holds the album "Trips" (one photo) and, newer, "Camera" (three photos, newest first). */
    @Before
    public void makePhotos() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Set before each test because pickingPastTheMaximumSaysSoAndKeepsTheCount lowers the
        // limit to 2.
        PhotoInfoController.getInstance().setMaxPhotoCount(30);
        DevicePhotos photos = DevicePhotos.install();
        photos.add(context, "Trips", 300, 200, Color.BLUE);
        for (int color : new int[]{Color.RED, Color.GREEN, Color.YELLOW}) {
            // Inserting at index 0 reverses the add order, so the yellow photo, added last, ends
            // up first.
            camera.add(0, photos.add(context, "Camera", 200, 300, color));
        }
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        // Undoes the io scheduler override.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; idle() then runs anything those posted to the
        // main looper.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the picker as the flows do: the magic flow with its next route, the others with none. */
    private PhotoAdderActivity openPicker(String nextRoute) {
        // A next route means the magic flow, whose route begins at magic_picker; with none the
        // grid route begins.
        PageRouter.beginWithRoute(nextRoute != null ? "magic_picker" : "grid");
        return start(PhotoAdderActivity.class, new PageRouter.RouteIntentBuilder().setNextRoute(nextRoute)
                .buildIntent(context, PhotoAdderActivity.class));
    }

    private static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.photo_grid);
    }

    private static CheckableImageView gridPhoto(Activity picker, int position) {
        // Reads the checkable thumbnail inside the row at an adapter position; position 0 is the
        // camera tile, so photos start at 1.
        return grid(picker).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkable_photo_thumbnail);
    }

    private static void longPress(Activity picker, int... positions) {
        for (int position : positions) {
            gridPhoto(picker, position).performLongClick();
            // Idled after each press so the next press sees the updated selection.
            idle();
        }
    }

    @Test
    public void listsTheAlbumsAndTheChosenAlbumsPhotosBehindACameraTile() {
        PhotoAdderActivity picker = openPicker(null);
        Spinner albums = picker.findViewById(R.id.album_spinner);
        assertEquals(2, albums.getCount());
        AlbumInfo first = (AlbumInfo) albums.getItemAtPosition(0);
        assertEquals("Camera", first.getName());
        assertEquals(camera.get(0).sourceUrl(), "file://" + first.getCoverPath());
        assertEquals("Camera", ((TextView) albums.getSelectedView().findViewById(R.id.textview_album_title)).getText());

        RecyclerView grid = grid(picker);
        // The camera tile plus three photos.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(picker.getString(R.string.photo_picker_camera),
                ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText());

        albums.setSelection(1);
        idle();
        // Trips gives the tile plus its one photo.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void longPressPicksAndUnpicksAndTheStripUnpicksOnTap() {
        PhotoAdderActivity picker = openPicker(null);
        longPress(picker, 1, 3);
        assertTrue(gridPhoto(picker, 1).isChecked());
        // Positions 1 and 3 are camera.get(0) and camera.get(2), and the selection keeps pick
        // order, so the second entry is camera.get(2).
        assertEquals(camera.get(2), PhotoInfoController.getInstance().getSelectedPhotos().get(1));
        assertEquals("Done (2)", ((TextView) picker.findViewById(R.id.btn_done)).getText().toString());

        RecyclerView strip = picker.findViewById(R.id.selected_photos);
        // The strip is sized and laid out by hand so it binds view holders before one is tapped.
        strip.measure(0, 0);
        strip.layout(0, 0, 400, 72);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Tapping the first strip entry unpicks camera.get(0), which also unchecks it in the grid.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, PhotoInfoController.getInstance().getSelectedPhotos().size());
        assertFalse(gridPhoto(picker, 1).isChecked());

        // A long press on a photo already picked unpicks it, leaving none; the strip hides and
        // Done is disabled.
        longPress(picker, 3);
        assertTrue(PhotoInfoController.getInstance().getSelectedPhotos().isEmpty());
        assertEquals(View.GONE, strip.getVisibility());
        assertFalse(picker.findViewById(R.id.btn_done).isEnabled());
    }

    @Test
    public void pickingPastTheMaximumSaysSoAndKeepsTheCount() {
        PhotoInfoController.getInstance().setMaxPhotoCount(2);
        PhotoAdderActivity picker = openPicker(null);
        // With a limit of 2 the third press is refused: the count stays 2 and position 3 stays
        // unchecked.
        longPress(picker, 1, 2, 3);
        assertEquals(2, PhotoInfoController.getInstance().getSelectedPhotos().size());
        assertFalse(gridPhoto(picker, 3).isChecked());
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensAtTheTappedPhotoSelectsAndIsDraggedAway() {
        PhotoAdderActivity picker = openPicker(null);
        // A plain tap opens the preview at the tapped photo: grid position 2 is camera.get(1),
        // which is page 1 of three, as the pages hold no camera tile.
        gridPhoto(picker, 2).performClick();
        idle();
        PhotoPreviewPickerFragment preview = (PhotoPreviewPickerFragment)
                picker.getSupportFragmentManager().findFragmentByTag("photo_preview_picker");
        assertNotNull(preview);
        DiscreteScrollView pages = picker.findViewById(R.id.preview_picker);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(1, pages.getCurrentItem());
        // The skip button shows while nothing is picked and hides after the first pick.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.skip_button).getVisibility());

        // Tapping the page's image picks that photo, and the page, the count label and the grid
        // all follow.
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        idle();
        assertEquals(camera.get(1), PhotoInfoController.getInstance().getSelectedPhotos().get(0));
        assertTrue(((CheckableImageView) pages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.image_view)).isChecked());
        assertEquals("1", ((TextView) picker.findViewById(R.id.view_number)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.skip_button).getVisibility());
        assertTrue(gridPhoto(picker, 2).isChecked());

        View frame = picker.findViewById(R.id.elastic_drag_layout);
        long now = SystemClock.uptimeMillis();
        for (float[] touch : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 140},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Every event is at x 100 with y from the pair: down at 100, moves to 140 and 400, up
            // at 400, a 300-pixel drag downward that must remove the preview fragment.
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) touch[0], 100, touch[1], 0));
        }
        idle();
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("photo_preview_picker"));
    }

    @Test
    public void doneInTheMagicFlowOpensTheMagicPickerWithThePhotos() {
        PhotoAdderActivity picker = openPicker("magic_collage_picker");
        longPress(picker, 1, 2);
        picker.findViewById(R.id.btn_done).performClick();
        idle();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(MagicPickerActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<PhotoInfo> photos = next.getParcelableArrayListExtra("params_photo_infos");
        // Grid positions 1 and 2 are camera.get(0) and camera.get(1), passed on in pick order as
        // params_photo_infos; the picker then finishes.
        assertEquals(camera.subList(0, 2), photos);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theGridFlowsEditorGetsThePhotosAsImageScraps() {
        // A bare Activity hosts the home navigator so startGridCollage has an activity to start
        // from.
        Activity home = start(Activity.class, null);
        new HomeMenuNavigator(home).startGridCollage();
        PhotoProtoActivity editor = start(PhotoProtoActivity.class, shadowOf(home).getNextStartedActivity());
        // The editor asks for photos by starting the picker for a result; the same intent starts
        // the picker here and later receives its answer.
        Intent pickerIntent = shadowOf(editor).getNextStartedActivityForResult().intent;

        PhotoAdderActivity picker = start(PhotoAdderActivity.class, pickerIntent);
        // Picks camera.get(2) and then camera.get(0); the scraps must follow this pick order.
        longPress(picker, 3, 1);
        picker.findViewById(R.id.btn_done).performClick();
        // The picker's result is handed to the editor by hand, as to the activity that launched
        // it.
        shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        List<ImageScrapModel> scraps = editor.getCollage().getImageScraps();
        assertEquals(2, scraps.size());
        assertEquals(camera.get(2).sourceUrl(), scraps.get(0).getImage().getSourceUrl());
        assertEquals(camera.get(0).sourceUrl(), scraps.get(1).getImage().getSourceUrl());
        // The route goes on: the layout menu opens for a grid for the photos, and the help steps pass to the end.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("layout_menu"));
        // Once the route has run to its end, no route is current.
        assertNull(PageRouter.getInstance().getCurrentRoute());
    }
}
