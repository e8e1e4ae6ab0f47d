/*
 * Starts the stub web API before each test and stores its URL with commit. No CommunityRule is
 * used, so network work stays off the main thread and waitFor polls the looper until results show.
 * The test checks the grid's cell size and that tapping a cell starts the editor with that
 * collage.
 */
package com.garviria.android.piccollage.activities;

import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The explore screen against the stubs/ web API server, which features three community collages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExploreActivityTest {
    private Application app;
    private WebApiServer webApi;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        webApi = WebApiServer.start();
        ConfigPreferences.getPreferences(app).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        webApi.stop();
    }

    @Test
    public void showsTheFeaturedCollagesAndATappedOneOpensInTheEditor() {
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        final RecyclerView list = explore.findViewById(R.id.explore_list);
        // Polling is needed because the API call here runs on a real background thread, not in
        // place.
        waitFor("featured collages", () -> list.getChildCount() == 3);
        // Square cells, three to a row.
        assertEquals(120, list.getChildAt(1).getWidth());
        assertEquals(120, list.getChildAt(1).getHeight());

        list.getChildAt(1).performClick();
        final Intent[] editor = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array the first time it
        // is non-null. The array lets the lambda assign it.
        waitFor("the editor", () -> (editor[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PhotoProtoActivity.ACTION_COMPOSE, editor[0].getAction());
        Collage collage = editor[0].getParcelableExtra(PhotoProtoActivity.EXTRA_COLLAGE);
        assertEquals(-1, collage.getId());
        assertEquals(360, collage.getWidth());
        assertEquals(360, collage.getHeight());
        // The second cell is expected to hold the Graduation collage; its first scrap must be a
        // TextScrapModel or the cast fails.
        assertEquals("Graduation", ((TextScrapModel) collage.getScraps().get(0)).getText().getText());
    }
}
