/*
 * Walks two flows from a home activity through the editor into web photo search, using
 * PhotoSourceTestBase helpers to start each screen from the intent it was sent and to hand results
 * back. The first flow picks a found photo through the photo picker. It checks the resulting image
 * scrap's URL and the tag that keeps the search term. The second flow sets a found photo as the
 * background from the layout menu and checks that one undo removes it. Each test starts its own
 * web API server and commits its base URL to config preferences first.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.PromotionPhotoAdapter;
import com.garviria.android.piccollage.view.fragments.main.HomeMenuNavigator;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.garviria.widget.CheckableImageView;
import com.google.gson.Gson;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/**
 * The picker's web photo search against the stubs/ web API: "cat" finds cat-1 (400x300), cat-2 and cat-3, whose
 * size the search does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPhotoSearchActivityTest extends PhotoSourceTestBase {
    private WebApiServer webApi;

    @Before
    public void startServer() throws Exception {
        webApi = WebApiServer.start();
        // commit writes synchronously, so the search screen started later reads this URL.
        ConfigPreferences.getPreferences(context).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
    }

    @After
    public void stopServer() {
        webApi.stop();
    }

    @Test
    public void aKeywordsPhotosUnderTheBannerArePickedAndBecomeScrapsThatKeepTheSearchTerm() {
        Activity home = start(Activity.class, null);
        new HomeMenuNavigator(home).startGridCollage();
        // The editor is started from the intent the home activity fired. The editor then asks for
        // the picker, and that request is kept so the picker's result can be answered back to it.
        PhotoProtoActivity editor = start(PhotoProtoActivity.class, shadowOf(home).getNextStartedActivity());
        Intent pickerRequest = nextIntent(editor);
        PhotoAdderActivity picker = start(PhotoAdderActivity.class, pickerRequest);
        WebPhotoSearchActivity search = openSource(picker, R.id.btn_source_web, WebPhotoSearchActivity.class);

        RecyclerView keywords = search.findViewById(R.id.keyword_list);
        // Four keyword entries, the first being "cat".
        assertEquals(4, keywords.getAdapter().getItemCount());
        assertEquals("cat", ((TextView) item(keywords, 0).findViewById(R.id.text)).getText().toString());
        item(keywords, 0).performClick();
        // Lets the search for "cat" complete before the grid is read.
        idle();

        RecyclerView grid = search.findViewById(R.id.web_photo_grid);
        // Four grid items: the promotion banner at 0, then cat-1 to cat-3 at positions 1 to 3.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(PromotionPhotoAdapter.TYPE_PROMOTION, grid.getAdapter().getItemViewType(0));
        // cat-3 has no size, so it can't be picked.
        item(grid, 3).performClick();
        // The click leaves the unsized photo unchecked instead of selecting it.
        assertFalse(((CheckableImageView) item(grid, 3)).isChecked());
        item(grid, 1).performClick();
        assertTrue(((CheckableImageView) item(grid, 1)).isChecked());
        // Only cat-1 is in the shared selection.
        assertEquals(1, PhotoInfoController.getInstance().getSelectedPhotos().size());

        search.findViewById(R.id.btn_done).performClick();
        // Done on the search screen must return RESULT_OK before the picker's own Done completes
        // the pick.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        picker.findViewById(R.id.btn_done).performClick();
        answer(editor, pickerRequest, picker);

        List<ImageScrapModel> scraps = editor.getCollage().getImageScraps();
        assertEquals(1, scraps.size());
        // The scrap's source is the server's cat-1 image, so the picked grid item, not the banner,
        // became the scrap.
        assertEquals(webApi.getBaseUrl() + "web_photos/cat-1.png", scraps.get(0).getImage().getSourceUrl());
        // The first tag is serialised with Gson and matched as text. This checks the search term
        // and page URL without depending on the tag's class.
        String tag = new Gson().toJson(scraps.get(0).getTags().get(0));
        assertTrue(tag, tag.contains("\"value\":\"cat\"")
                && tag.contains("\"page_url\":\"https://photos.example.com/cat-1\""));
    }

    @Test
    public void theLayoutMenusSearchButtonMakesAPhotoFoundTheBackground() {
        Activity home = start(Activity.class, null);
        new HomeMenuNavigator(home).startEmptyCollage();
        PhotoProtoActivity editor = start(PhotoProtoActivity.class, shadowOf(home).getNextStartedActivity());
        // Selects the layout item directly, with no real menu.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_layout));
        idle();
        // The action button of the first background entry opens the search, which arrives as the
        // editor's next intent.
        item(editor.findViewById(R.id.background_list), 0).findViewById(R.id.image_actionable).performClick();
        Intent request = nextIntent(editor);
        WebPhotoSearchActivity search = start(WebPhotoSearchActivity.class, request);
        item(search.findViewById(R.id.keyword_list), 0).performClick();
        idle();
        // Position 1 is cat-1 again, just past the banner.
        item(search.findViewById(R.id.web_photo_grid), 1).performClick();
        search.findViewById(R.id.btn_done).performClick();
        answer(editor, request, search);

        assertEquals(webApi.getBaseUrl() + "web_photos/cat-1.png",
                editor.getCollage().getBackgroundImage().getImage().getSourceUrl());
        // A single undo clears the background, so setting it was one undoable change.
        editor.undoManager.undo();
        assertNull(editor.getCollage().getBackgroundImage());
    }
}
