/*
 * Drives the template browser with Robolectric against a local web API server. The server's base
 * URL is committed to config preferences before the screen is built, so every page the screen
 * requests comes from that server. setUp also registers an EventLogger that keeps each event as
 * one string, which the tests then match exactly. Each test starts from a screen already showing
 * three bound category rows. Helpers find rows and cells by adapter position, scroll a row to its
 * end, and swap a server path for a counting 404 handler.
 */
package com.garviria.android.piccollage.activities;

import static com.garviria.android.piccollage.CommunityRule.settle;
import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.CategoryAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;
import com.piccollage.util.config.ConfigPreferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The template browser against the stubs/ web API server: Birthday has 7 templates (pages of 3), Party 4, Travel 2.
 * A row on this screen shows two templates and part of a third, so it reaches its end only when scrolled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h800dp")
public class RemixableListActivityTest {
    /**
     * Filled by the logger registered in setUp. Each entry is the event name, a space, then the
     * params map's toString, so an event with no params reads like "Template feed - tap category
     * {}".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private WebApiServer webApi;
    /**
     * Built once per test in setUp, after the base URL and logger are in place.
     */
    private RemixableListActivity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        webApi = WebApiServer.start();
        // commit writes the preference synchronously, unlike apply, so the activity built a few
        // lines below already reads the server's URL on its first load.
        ConfigPreferences.getPreferences(app).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
        // Registered before the activity is built, so anything it logs while starting up is
        // captured too.
        ServiceLocator.register(EventLogger.class, new EventLogger() {
            @Override
            public void logEvent(String event, Map<String, String> params) {
                events.add(event + " " + params);
            }
        });
        screen = Robolectric.buildActivity(RemixableListActivity.class).setup().get();
        // row(2) stays null until the category list has laid out that position, so this waits for
        // both the three categories and a bound third row. Every test relies on rows 0 to 2 having
        // holders.
        waitFor("categories", () -> categoryList().getAdapter().getItemCount() == 3 && row(2) != null);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so each test runs against its own server.
        webApi.stop();
    }

    @Test
    public void showsCategoryTitlesAndRowsOfTemplatesAtTheirAspectThatPageAtTheirEnd() {
        RecyclerView titles = screen.findViewById(R.id.category_titles);
        List<String> titleTexts = new ArrayList<>();
        // Collects the text of each attached title view in layout order, so the assertion below
        // needs all three titles laid out.
        for (int i = 0; i < titles.getChildCount(); i++) {
            titleTexts.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Birthday", "Party", "Travel"), titleTexts);

        CategoryAdapter.CategoryViewHolder birthday = row(0);
        assertEquals("Birthday", ((TextView) birthday.itemView.findViewById(R.id.category_title)).getText().toString());
        // Three templates means one page, since no scroll has happened yet.
        assertEquals(3, templateCount(birthday));
        // 120 px wide cells: portrait 600 x 800, square, landscape 800 x 600.
        assertEquals(160, thumbnail(birthday, 0).getHeight());
        assertEquals(120, thumbnail(birthday, 1).getHeight());

        // Its end asks for the next page; the answer is appended, and the row is collapsed (no more-progress).
        scrollToEnd(birthday);
        // The third cell gets a view holder only once the scroll brings it in. It is landscape:
        // 120 × 600 / 800 = 90.
        assertEquals(90, thumbnail(birthday, 2).getHeight());
        // 3 from the first page plus 3 from the second gives 6. row(0) is fetched again on every
        // poll instead of reusing the holder taken before the scroll.
        waitFor("Birthday's second page", () -> templateCount(row(0)) == 6);
        assertEquals(View.GONE, row(0).templateList.getMoreProgressView().getVisibility());
        // The cursor equals the number of templates loaded so far, 3 + 3.
        assertEquals("6", screen.getCategoryList().getCategory("birthday").getEndCursor());

        // A tap on a title brings its category into view.
        titles.getChildAt(2).performClick();
        // The tap logs no params, so the map prints as {}.
        assertTrue(events.contains("Template feed - tap category {}"));
    }

    @Test
    public void aTappedTemplateOpensItsCollageFromTheServerInTheEditorAsANewCollage() {
        // Taps position 0 of the Birthday row, its 600 x 800 template.
        row(0).templateList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();

        // Polls because the editor is started only after the collage comes back from the server.
        Intent editor = waitForActivity();
        assertEquals(PhotoProtoActivity.ACTION_COMPOSE, editor.getAction());
        assertEquals("template", PageRouter.getInstance().getRoute());
        Collage collage = editor.getParcelableExtra(PhotoProtoActivity.EXTRA_COLLAGE);
        // An id of -1, not any server id, is how this test checks that the collage opens as a new
        // one.
        assertEquals(-1, collage.getId());
        // The 600 x 800 template fits a 240 x 800 px screen at 0.4.
        assertEquals(240, collage.getWidth());
        // Both sides use the same factor, 600 × 0.4 = 240 and 800 × 0.4 = 320, so the template's
        // 3:4 aspect is kept.
        assertEquals(320, collage.getHeight());
        assertEquals("Birthday 1", ((TextScrapModel) collage.getScraps().get(0)).getText().getText());
        // Matched as the logger's exact text, key order included.
        assertTrue(events.contains("Remix collage {collage_id=birthday-1, category=Birthday}"));
    }

    @Test
    public void aCategoryWithNoMorePagesStopsAskingForMore() {
        // Installed before the scroll, so any Travel page request would hit this counting 404
        // handler.
        final AtomicInteger travelAsks = countRequests("/template_categories/travel");
        scrollToEnd(row(2));
        // Settles for a fixed time instead of calling waitFor, because the expectation is that
        // nothing happens.
        settle(20);
        assertEquals(0, travelAsks.get());
        assertEquals(2, templateCount(row(2)));
        assertEquals(View.GONE, row(2).templateList.getMoreProgressView().getVisibility());

        // Birthday's third page is its last: then its end asks no more.
        scrollToEnd(row(0));
        waitFor("Birthday's second page", () -> templateCount(row(0)) == 6);
        // Each scroll to the end brings one more page. The third page holds only one template, so
        // the count goes 3 + 3 + 1 = 7.
        scrollToEnd(row(0));
        waitFor("Birthday's third page", () -> templateCount(row(0)) == 7);
        // Counting starts only after the last page has arrived, so the two page requests made
        // earlier are not counted.
        final AtomicInteger birthdayAsks = countRequests("/template_categories/birthday");
        scrollToEnd(row(0));
        settle(20);
        assertEquals(0, birthdayAsks.get());
        assertEquals(7, templateCount(row(0)));
        assertFalse(screen.getCategoryList().getCategory("birthday").canLoadMore());
    }

    /**
     * Looked up on every call rather than cached.
     */
    private RecyclerView categoryList() {
        return screen.findViewById(R.id.category_list);
    }

    /**
     * Returns null for a position the list has not laid out. Callers assume rows 0 to 2 are bound,
     * which setUp waits for.
     */
    private CategoryAdapter.CategoryViewHolder row(int position) {
        return (CategoryAdapter.CategoryViewHolder) categoryList().findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts everything the row's adapter holds, including appended pages, not just the visible
     * cells.
     */
    private static int templateCount(CategoryAdapter.CategoryViewHolder row) {
        return row.templateList.getAdapter().getItemCount();
    }

    /**
     * Throws if the cell has no view holder yet, as with the third Birthday cell before its row is
     * scrolled.
     */
    private static View thumbnail(CategoryAdapter.CategoryViewHolder row, int position) {
        return row.templateList.getRecyclerView().findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.collage_thumbnail);
    }

    private void scrollToEnd(CategoryAdapter.CategoryViewHolder row) {
        // 10000 px is far past any row's width, so the scroll stops at the row's end. settle(5)
        // then gives the end-of-list handling time to run.
        row.templateList.getRecyclerView().scrollBy(10000, 0);
        settle(5);
    }

    /** Counts the requests the app makes to the path, which then answer 404. */
    private AtomicInteger countRequests(String path) {
        final AtomicInteger count = new AtomicInteger();
        // Replaces the server's handler for the path, so from now on every page request there
        // fails.
        webApi.handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                count.incrementAndGet();
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        return count;
    }

    private Intent waitForActivity() {
        // A one-element array lets the lambda store what it found, since a lambda can capture only
        // effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one must be
        // kept rather than fetched again.
        waitFor("a started screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
