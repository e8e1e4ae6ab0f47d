/*
 * Checks the picker's Kddi source against a local KddiServer: the album list, a thumbnail grid
 * that loads across pages, the pick limit, and the hand-back into the picker. Each test starts a
 * fresh server and points KddiMediaRepository at it through preferences before any activity opens,
 * then stops it afterwards. Control runs picker to album list to media grid; the grid's result is
 * passed back to the album list, which turns the returned ids into PhotoInfo entries on the shared
 * controller, carrying the full photo size.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.KddiMediaRepository;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.view.adapters.MediaAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.kddi.KddiServer;
import com.garviria.widget.CheckableImageView;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker's KDDI (au) cloud source against the stubs/ KDDI server: album "Summer trip" holds photo-1 (400x300),
 * photo-2 and photo-3 (400x400), two a page.
 */
@RunWith(RobolectricTestRunner.class)
public class KddiAlbumListActivityTest extends PhotoSourceTestBase {
    /**
     * One server per test, created in startServer and stopped in stopServer.
     */
    private KddiServer kddi;

    @Before
    public void startServer() throws Exception {
        kddi = KddiServer.start();
        // commit() writes synchronously, so the base URL is in place before the picker starts.
        ConfigPreferences.getPreferences(context).edit()
                .putString(KddiMediaRepository.PREF_BASE_URL, kddi.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        kddi.stop();
    }

    @Test
    public void signsInDownloadsAnAlbumsThumbnailsAndPicksUpToTheMaximumIntoThePicker() throws Exception {
        // A limit of 2 makes the third tap below a refused pick, and the album list passes the
        // same limit on to the grid as params_max_choices.
        PhotoInfoController.getInstance().setMaxPhotoCount(2);
        PhotoAdderActivity picker = start(PhotoAdderActivity.class, new Intent(context, PhotoAdderActivity.class));
        KddiAlbumListActivity albums = openSource(picker, R.id.btn_source_kddi, KddiAlbumListActivity.class);
        ListView albumList = albums.findViewById(R.id.album_list);
        assertEquals(2, albumList.getCount());
        // getView with a null convertView builds a fresh row for position 0, from which the title
        // is read and which is then clicked.
        View summer = albumList.getAdapter().getView(0, null, albumList);
        assertEquals("Summer trip", ((TextView) summer.findViewById(R.id.textview)).getText().toString());

        albumList.performItemClick(summer, 0, 0);
        Intent request = nextIntent(albums);
        assertEquals("album-1", request.getStringExtra("albumId"));
        assertEquals(2, request.getIntExtra("params_max_choices", 0));
        KddiMediaListActivity grid = start(KddiMediaListActivity.class, request);
        GridView cells = grid.findViewById(R.id.gridview_photos);
        MediaAdapter thumbnails = (MediaAdapter) cells.getAdapter();
        // The grid fills in the background; three items means photo-1 to photo-3 have all arrived,
        // which at two a page needs a second page.
        waitFor(() -> thumbnails.getCount() == 3);
        // photo-1 is 400 wide, yet its thumbnail is 100 wide, so the grid holds a reduced bitmap
        // rather than the full image.
        assertEquals(100, thumbnails.getItem(0).getThumbnail().getWidth());

        // Positions 0 and 2 are photo-1 and photo-3.
        tap(cells, 0);
        tap(cells, 2);
        assertEquals("2", ((TextView) grid.findViewById(R.id.checked_number)).getText().toString());
        // A third pick is past the maximum of 2.
        tap(cells, 1);
        assertFalse(thumbnails.getItem(1).isSelected());
        assertEquals("You can pick up to 2 photos", ShadowToast.getTextOfLatestToast());

        grid.findViewById(R.id.action_done).performClick();
        // The grid itself returns code 1 with the picked ids in grid order; only the album list,
        // once answered, reports RESULT_OK upward.
        assertEquals(1, shadowOf(grid).getResultCode());
        assertEquals(Arrays.asList("photo-1", "photo-3"),
                shadowOf(grid).getResultIntent().getStringArrayListExtra("photo_ids"));
        answer(albums, request, grid);

        List<PhotoInfo> picked = new ArrayList<>(PhotoInfoController.getInstance().getSelectedPhotos());
        assertEquals(2, picked.size());
        // The picked photo's URL is the server's media path for photo-1 with an access_token
        // query, and its size is the full 400x300, not the thumbnail's.
        assertTrue(picked.get(0).sourceUrl().startsWith(kddi.getBaseUrl() + "media/photo-1?access_token="));
        assertEquals(400, picked.get(0).getWidth());
        assertEquals(300, picked.get(0).getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertTrue(albums.isFinishing());
        assertEquals("Done (2)", ((TextView) picker.findViewById(R.id.btn_done)).getText().toString());
    }

    /**
     * Taps a grid cell as a user would: the cell must already be a child at that index, hence the
     * null check before the click, and the position doubles as the item id.
     */
    private static void tap(GridView cells, int position) {
        CheckableImageView cell = (CheckableImageView) cells.getChildAt(position);
        assertNotNull(cell);
        cells.performItemClick(cell, position, position);
    }
}
