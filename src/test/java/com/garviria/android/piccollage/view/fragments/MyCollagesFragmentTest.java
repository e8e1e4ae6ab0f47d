/*
 * Drives HomeActivity's My Collages page in Robolectric against rows inserted straight into the
 * collage content provider. setUp makes IO work synchronous, points the app at a stub web API,
 * drops the process-wide CollageStore and captures reported errors; tearDown fails the test if any
 * error was reported. Helpers save rows with a chosen modified time, open the home screen on page
 * 0, find the page's fragment and tap or long-press grid cells. Between steps, settle advances the
 * main looper by 500 ms. Tests cover ordering, reloading after the editor saves, the preview,
 * selection and deletion, restoring the fragment in another activity, and the empty state.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewSwitcher;

import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.android.piccollage.activities.MyCollagesPreviewActivity;
import com.garviria.android.piccollage.activities.PhotoAdderActivity;
import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.CollageContentProvider;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.garviria.widget.CheckableImageCardView;
import com.piccollage.editor.model.PictureFiles;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;
import com.piccollage.util.logging.ErrorReporter;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * My Collages' jobs, as HomeActivity shows the page, over the collages the store's provider holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollagesFragmentTest {
    /**
     * Filled by the ErrorReporter registered in setUp; tearDown compares it with an empty list, so
     * any reported error fails the test and is printed in the message.
     */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * The next three fields are set by openMyCollages and are null until a test calls it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private MyCollagesFragment page;
    private WebApiServer webApi;

    @Before
    public void setUp() throws Exception {
        // Runs IO-scheduler work on the calling thread, so store queries finish before assertions;
        // tearDown resets this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // HomeActivity's other pages load from the web API.
        webApi = WebApiServer.start();
        // commit writes synchronously, so the base URL is in place before HomeActivity's other
        // pages start loading.
        ConfigPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
        // The store is one for the process; each test's application gets its own.
        Field instance = CollageStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next CollageStore.getInstance build a fresh store
        // bound to this test's content resolver.
        instance.set(null, null);
        ServiceLocator.register(ErrorReporter.class, new ErrorReporter() {
            @Override
            public void report(Throwable error) {
                errors.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        webApi.stop();
        // Runs after the server has stopped and the plugins are reset, so those steps happen even
        // when this assertion fails.
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    /**
     * Puts a collage in the store as the editor saves one: its row, with a thumbnail and the time.
     */
    static long save(long modifiedTime) throws Exception {
        // The 60×90 thumbnail has the same 2:3 ratio as the 600×900 collage saved with it.
        File thumbnail = PictureFiles.createFile("png");
        PictureFiles.save(thumbnail, Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        ContentValues values = Collage.toContentValues(Collage.create(600, 900));
        values.put("thumb_path", thumbnail.getPath());
        // The page orders collages by this value, newest first; the returned id is parsed from the
        // URI that insert gives back.
        values.put("modified_time", modifiedTime);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CollageContentProvider.getContentUri(), values));
    }

    static void settle() {
        // Advances the main looper's clock by 500 ms, running every task posted or due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void openMyCollages() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Page 0 holds My Collages; false switches without a scroll animation.
        pager().setCurrentItem(0, false);
        settle();
        // The page is found by type among the manager's fragments rather than by tag or id.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCollagesFragment) {
                page = (MyCollagesFragment) fragment;
            }
        }
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.home_viewpager);
    }

    private CheckableImageCardView cell(int position) {
        RecyclerView grid = page.collagesList.getRecyclerView();
        // findViewHolderForAdapterPosition only finds cells that are laid out; the tests use at
        // most positions 0–2.
        return (CheckableImageCardView) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The grid takes one tap or long press per cell in 150 ms of real time.
     */
    private void tap(int position) throws InterruptedException {
        Thread.sleep(150);
        cell(position).performClick();
        // Runs the click's main-thread follow-up before the caller checks the result.
        settle();
    }

    private void longPress(int position) throws InterruptedException {
        Thread.sleep(150);
        cell(position).performLongClick();
        settle();
    }

    private boolean selecting() {
        // Bottom-bar child 1 means selection mode; each call also asserts that the title, the
        // pager's enabled state and selectionMode agree with it.
        boolean editing = ((ViewSwitcher) page.getView().findViewById(R.id.bottom_bar)).getDisplayedChild() == 1;
        assertEquals(editing ? "Select to delete" : "My Collages", page.titleText.getText().toString());
        assertEquals(!editing, pager().isEnabled());
        assertEquals(editing, page.selectionMode.isActive());
        return editing;
    }

    @Test
    public void showsTheSavedCollagesNewestFirstAndOneSavedInTheEditorOnReturn() throws Exception {
        // Saved out of order with times 300, 500 and 400, so newest first gives b, c, a at indexes
        // 0, 1 and 2.
        long a = save(300);
        long b = save(500);
        long c = save(400);
        openMyCollages();

        assertEquals(3, page.collagesAdapter.getItemCount());
        assertEquals(0, page.collagesAdapter.indexOfId(b));
        assertEquals(1, page.collagesAdapter.indexOfId(c));
        assertEquals(2, page.collagesAdapter.indexOfId(a));

        // Off to the editor, which saves a new collage, and back.
        controller.pause().stop();
        ActivityController<PhotoProtoActivity> editor = Robolectric.buildActivity(PhotoProtoActivity.class,
                PhotoProtoActivity.createIntent(home)).setup();
        editor.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
        editor.pause().stop().destroy();
        long saved = ConfigPreferences.getLastCollageId(home);
        CollageStore store = CollageStore.getInstance(home.getContentResolver());
        // Polls for up to 100 × 20 ms = 2 s of real time until the store reports a change later
        // than the page's last load, so the restarted page finds something newer to reload.
        for (int i = 0; i < 100 && !store.isModifiedAfter(page.lastUpdateTime); i++) {
            Thread.sleep(20);
        }
        // Bringing HomeActivity back to the foreground is what makes the page reload and show the
        // collage saved in the editor.
        controller.restart().resume();
        settle();

        assertEquals(4, page.collagesAdapter.getItemCount());
        assertEquals(0, page.collagesAdapter.indexOfId(saved));
    }

    @Test
    public void tapOpensThePreviewAtTheCollageWhoseTapOpensTheEditor() throws Exception {
        long a = save(100);
        long b = save(200);
        // This newest collage takes index 0, so b is at 1 and a, the oldest, at 2.
        save(300);
        openMyCollages();

        tap(1);
        Intent previewIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCollagesPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals(b, previewIntent.getLongExtra("params_collage_id", -1));

        MyCollagesPreviewActivity preview = Robolectric.buildActivity(MyCollagesPreviewActivity.class, previewIntent)
                .setup().get();
        settle();
        RecyclerView pages = (RecyclerView) preview.findViewById(R.id.my_collages_preview);
        LinearLayoutManager layout = (LinearLayoutManager) pages.getLayoutManager();
        assertEquals(3, pages.getAdapter().getItemCount());
        // The preview opens at the tapped collage's position, 1, in the same newest-first order as
        // the grid.
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());

        // The next page holds the oldest collage; tapping it opens that collage in the editor.
        pages.smoothScrollToPosition(2);
        settle();
        assertEquals(2, layout.findFirstCompletelyVisibleItemPosition());
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_my_collage).performClick();
        settle();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhotoProtoActivity.ACTION_COMPOSE, editor.getAction());
        assertEquals(a, ((Collage) editor.getParcelableExtra(PhotoProtoActivity.EXTRA_COLLAGE)).getId());
    }

    @Test
    public void selectedCollagesAreDeletedAfterConfirming() throws Exception {
        save(100);
        long b = save(200);
        save(300);
        openMyCollages();

        // The long press starts selection with cell 0, and the tap adds cell 2; cell 1 stays
        // unchecked.
        longPress(0);
        tap(2);
        assertTrue(selecting());
        assertTrue(cell(0).isChecked() && !cell(1).isChecked() && cell(2).isChecked());
        assertEquals("(2)", page.deleteCountText.getText().toString());

        page.getView().findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete 2 collages?", shadowOf(dialog).getTitle().toString());
        // Confirming deletes the two selected rows (times 300 and 100), leaving b, and ends
        // selection mode.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertFalse(selecting());
        assertEquals(1, page.collagesAdapter.getItemCount());
        assertEquals(0, page.collagesAdapter.indexOfId(b));
        // Queries the provider directly to show the rows are gone from storage and not only from
        // the adapter.
        Cursor left = home.getContentResolver().query(CollageContentProvider.getContentUri(),
                new String[]{"_id"}, null, null, null);
        assertTrue(left.moveToFirst());
        assertEquals(b, left.getLong(0));
        assertFalse(left.moveToNext());
        left.close();
    }

    @Test
    public void selectionStartsOnALongPressTogglesOnTapsAndEndsOnTheLastOneBackCancelOrAnotherPage()
            throws Exception {
        save(100);
        save(200);
        openMyCollages();

        // A long press while selecting changes nothing; untapping the last selected one ends the selection.
        longPress(0);
        longPress(1);
        assertTrue(selecting());
        // The first long press selected cell 0; the second left selectedIds at one entry.
        assertEquals(1, page.selectedIds.size());
        assertFalse(cell(1).isChecked());
        tap(0);
        assertFalse(selecting());

        // Back, then cancel, then leaving the page end it too; back does not close the screen meanwhile.
        longPress(1);
        // Back is handled by the page while selecting, so it ends selection instead of finishing
        // HomeActivity.
        home.onBackPressed();
        assertFalse(selecting());
        assertFalse(home.isFinishing());
        longPress(1);
        page.cancelButton.performClick();
        assertFalse(selecting());
        assertTrue(page.selectedIds.isEmpty());
        longPress(0);
        // Switching the pager away from page 0 ends selection once the looper settles.
        pager().setCurrentItem(1, false);
        settle();
        assertFalse(selecting());
    }

    @Test
    public void anotherScreenCanHostThePageKeepItsStateWithoutItsViewAndLetItGo() {
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyCollagesFragment hosted = new MyCollagesFragment();
        // The fragment is added with a tag and no container, then detached before the activity
        // saves its state and is destroyed.
        other.get().getSupportFragmentManager().beginTransaction().add(hosted, "my_collages").commitNow();
        other.get().getSupportFragmentManager().beginTransaction().detach(hosted).commitNow();
        Bundle saved = new Bundle();
        other.pause().stop().saveInstanceState(saved).destroy();
        assertFalse(hosted.isAdded());

        // Attached again in a new screen, the page shows its view.
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get()
                .getSupportFragmentManager();
        Fragment restored = fragments.findFragmentByTag("my_collages");
        fragments.beginTransaction().attach(restored).commitNow();
        assertNotNull(restored.getView());
    }

    @Test
    public void withNoCollageThePlaceholderAndCreateHintShowAndCreateOpensThePhotoPicker() {
        openMyCollages();

        assertEquals(0, page.collagesAdapter.getItemCount());
        // With no rows, the list's empty view, the create placeholder at full scale and the right
        // arrow are all visible.
        assertEquals(View.VISIBLE, page.collagesList.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, page.createPlaceholderContainer.getVisibility());
        assertEquals(1f, page.createPlaceholder.getScaleX(), 0);
        assertEquals(View.VISIBLE, page.arrowRightView.getVisibility());

        page.createButton.performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoAdderActivity.class.getName(), picker.getComponent().getClassName());
        // The create button starts the photo picker with the next route as an extra and also sets
        // PageRouter's current route.
        assertEquals("magic_collage_picker", picker.getStringExtra("params_path_route_next"));
        assertEquals("magic_picker", PageRouter.getInstance().getRoute());

        page.arrowRightView.performClick();
        // The arrow moves the pager to page 1, next to My Collages.
        assertEquals(1, pager().getCurrentItem());
    }
}
