/*
 * Drives the picker's Facebook source end to end: from the photo picker into the user's album
 * list, through the friends row to a friend list that filters as text is typed, into one friend's
 * albums and photo grid, and back out with one pick. Each screen is started from the intent the
 * previous one launched, so every hop is checked on its own. The results are then fed back up
 * innermost first, and the pick must arrive in the shared PhotoInfoController selection and on the
 * picker's Done label.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The picker's Facebook source against the stubs/ Graph API stand-in: the user's albums "Holidays" (3 photos) and
 * "Profile pictures" (1), friends Dan, ANNA and Bob; Dan's album "Dan's garden" holds photos 211 and 212.
 */
@RunWith(RobolectricTestRunner.class)
public class FbAlbumListActivityTest extends PhotoSourceTestBase {

    @Test
    public void albumsUnderTheFriendsRowThenAFriendsAlbumsPhotoIsPickedIntoThePicker() {
        PhotoAdderActivity picker = start(PhotoAdderActivity.class, new Intent(context, PhotoAdderActivity.class));
        FbAlbumListActivity albums = openSource(picker, R.id.btn_source_facebook, FbAlbumListActivity.class);
        RecyclerView albumList = albums.findViewById(R.id.album_list);
        // Three rows are the friends row plus the user's two albums; the friends row comes first
        // with its count hidden, and album counts are worded singular or plural, "3 photos"
        // against "1 photo".
        assertEquals(3, albumList.getAdapter().getItemCount());
        assertEquals("Friends' albums", text(item(albumList, 0), R.id.textview_album_title));
        assertEquals(View.GONE, item(albumList, 0).findViewById(R.id.textview_album_count).getVisibility());
        assertEquals("3 photos", text(item(albumList, 1), R.id.textview_album_count));
        assertEquals("Profile pictures", text(item(albumList, 2), R.id.textview_album_title));
        assertEquals("1 photo", text(item(albumList, 2), R.id.textview_album_count));

        item(albumList, 0).performClick();
        Intent friendsRequest = nextIntent(albums);
        FbFriendListActivity friends = start(FbFriendListActivity.class, friendsRequest);
        RecyclerView friendList = friends.findViewById(R.id.friend_list);
        assertEquals(3, friendList.getAdapter().getItemCount());
        ((EditText) friends.findViewById(R.id.friend_query)).setText("an");
        idle();
        assertEquals(2, friendList.getAdapter().getItemCount());
        assertEquals("ANNA", text(item(friendList, 1), R.id.txtName));

        // Row 0 of the filtered list is Dan, so this opens Dan's albums rather than the user's.
        item(friendList, 0).performClick();
        Intent dansRequest = nextIntent(friends);
        FbAlbumListActivity dans = start(FbAlbumListActivity.class, dansRequest);
        RecyclerView dansAlbums = dans.findViewById(R.id.album_list);
        assertEquals(1, dansAlbums.getAdapter().getItemCount());
        assertEquals("Dan's garden", text(item(dansAlbums, 0), R.id.textview_album_title));

        item(dansAlbums, 0).performClick();
        Intent photosRequest = nextIntent(dans);
        // The photo list learns which album to show from this string extra.
        assertEquals("21", photosRequest.getStringExtra("extra_album"));
        FbPhotoListActivity photos = start(FbPhotoListActivity.class, photosRequest);
        RecyclerView photoList = photos.findViewById(R.id.photo_list);
        assertEquals(2, photoList.getAdapter().getItemCount());
        // The second cell is photo 212, and one tap checks it.
        item(photoList, 1).performClick();
        assertTrue(((CheckableImageView) item(photoList, 1)).isChecked());

        photos.findViewById(R.id.btn_done).performClick();
        // Answered innermost first, in reverse of the order the screens opened: photos to Dan's
        // albums, Dan's albums to the friend list, the friend list to the top album list.
        answer(dans, photosRequest, photos);
        answer(friends, dansRequest, dans);
        answer(albums, friendsRequest, friends);
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertTrue(albums.isFinishing());
        assertEquals(1, PhotoInfoController.getInstance().getSelectedPhotos().size());
        // The single pick is photo 212, the cell tapped above.
        assertTrue(PhotoInfoController.getInstance().getSelectedPhotos().get(0).sourceUrl()
                .endsWith("facebook_photo_212.png"));
        assertEquals("Done (1)", ((TextView) picker.findViewById(R.id.btn_done)).getText().toString());
    }

    /**
     * Reads a TextView inside a list row as a String for comparison.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
