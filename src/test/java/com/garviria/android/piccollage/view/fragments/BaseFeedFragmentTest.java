/*
 * Tests the profile's Posts and Echoes tabs: paging at the end of the grid, the empty view, the
 * hint text and the action button shown only to the profile's owner. tab() jumps the ViewPager to
 * a page without animation, idles, and finds the fragment by tag, so index and tag must name the
 * same tab: 0 for posts and 2 for echoes. TemporaryFolder supplies the image posted through
 * PicApiHelper. receiveResult then replays the editor's RESULT_OK into the profile, which makes
 * the Posts tab show the new collage.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garviria.android.piccollage.CommunityRule;
import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.CollageFeedAdapter;
import com.garviria.piccollage.picola.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The profile's Posts, Likes and Echoes tabs against the web API stand-in: Amy (2) has 8 posts and no echoes; user
 * 1, signed in, has posted nothing yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BaseFeedFragmentTest {
    @Rule
    public final CommunityRule community = new CommunityRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static BaseFeedFragment tab(PicProfileActivity profile, int index, String tag) {
        ((ViewPager) profile.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        CommunityRule.idle();
        return (BaseFeedFragment) profile.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void postsTabLoadsTheNextPageAtTheEndOfTheGrid() {
        BaseFeedFragment posts = tab(community.openProfile("2", "Amy"), 0, "posts");
        RecyclerView grid = posts.getView().findViewById(R.id.feed_list);
        CollageFeedAdapter adapter = (CollageFeedAdapter) grid.getAdapter();
        // The banner, then the first page of 6 posts, more than the screen shows.
        assertEquals(7, adapter.getItemCount());
        // Amy's own collages: no creator picture on them.
        assertEquals(View.INVISIBLE,
                grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.creator_avatar).getVisibility());

        // An oversized scroll reaches the end of the grid, which is what makes the fragment ask
        // for the next page.
        grid.scrollBy(0, 100000);
        CommunityRule.idle();
        // 9 is the banner plus all 8 of Amy's posts, so there is no further page.
        assertEquals(9, adapter.getItemCount());
        assertFalse(adapter.hasNextPage());
        assertEquals(View.GONE, posts.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyFeedsShowTheirHintAndOnlyTheOwnerTheButton() throws Exception {
        PicProfileActivity mine = community.openProfile("1", "Collage fan");
        BaseFeedFragment posts = tab(mine, 0, "posts");
        View empty = posts.getView().findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // hintText and actionButton are read directly as fields, since the test shares the
        // fragment's package.
        assertEquals("You haven't posted a collage yet.", posts.hintText.getText().toString());
        assertEquals("Create a collage", posts.actionButton.getText().toString());
        assertEquals(View.VISIBLE, posts.actionButton.getVisibility());

        posts.actionButton.performClick();
        // The button starts the editor for a result, so the intent is taken from the activity's
        // shadow rather than the application's.
        ShadowActivity.IntentForResult editor = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(PhotoProtoActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor posts the collage; back on the profile, the feed shows it.
        File image = folder.newFile("collage.png");
        // Any bytes will do. The file only has to exist to be posted.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The post happens before the result is replayed, so the reload triggered by RESULT_OK
        // finds the new collage.
        PicApiHelper.postCollage("1", image);
        shadowOf(mine).receiveResult(editor.intent, Activity.RESULT_OK, null);
        CommunityRule.idle();
        assertEquals(View.GONE, empty.getVisibility());
        // 2 is the banner plus the one posted collage.
        assertEquals(2, ((RecyclerView) posts.getView().findViewById(R.id.feed_list)).getAdapter().getItemCount());

        // Amy's profile is not the signed-in user's, so her empty Echoes tab hides the button.
        BaseFeedFragment echoes = tab(community.openProfile("2", "Amy"), 2, "echoes");
        TextView hint = echoes.hintText;
        assertEquals("No echoes yet.", hint.getText().toString());
        assertEquals(View.GONE, echoes.actionButton.getVisibility());
    }
}
