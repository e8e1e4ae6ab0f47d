/*
 * Opens user 1's profile through CommunityRule, switches its pager to the Likes tab, and checks
 * what the feed cells show and which screen each click starts. It then follows an echo from the
 * echoes list to the collage shown in full. likesGrid and nextScreen both idle through
 * CommunityRule.idle before reading, so pending loads and start requests have completed.
 * nextScreen pops the next started activity recorded by the application's shadow, so each click
 * must be followed by exactly one call to it, in click order.
 */
package com.garviria.android.piccollage.view.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.CommunityRule;
import com.garviria.android.piccollage.activities.CollageDetailActivity;
import com.garviria.android.piccollage.activities.EchoesListActivity;
import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.view.PromotionViewHolder;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The feed cells, the banner that heads a feed, the echoes list and the collages in full, from user 1's Likes tab,
 * latest like first: Ben & Jo's b1 (2 likes) and Amy's a1 (2 likes, 1 echo by Ben & Jo), after the banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageFeedAdapterTest {
    @Rule
    public final CommunityRule community = new CommunityRule();
    /**
     * Application whose shadow records the intents of every activity the tests start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView likesGrid() {
        // Returns the PicProfileActivity for user 1, which the tests then read views from.
        PicProfileActivity profile = community.openProfile("1", "Collage fan");
        ((ViewPager) profile.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        CommunityRule.idle();
        // The fragment is found by its "likes" tag only after the idle, because its view exists
        // only once the pager has created it.
        return profile.getSupportFragmentManager().findFragmentByTag("likes").getView().findViewById(R.id.feed_list);
    }

    private Intent nextScreen() {
        CommunityRule.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cellsShowTheirCollageAndCountsAndOpenTheCollageItsCreatorAndItsEchoes() {
        RecyclerView grid = likesGrid();
        // The banner heads the feed without hiding its last collage.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 0 holds the banner, so collage cells start at 1: b1 (latest like) at 1 and a1
        // at 2.
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof PromotionViewHolder);
        View cell = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2", ((TextView) cell.findViewById(R.id.textview_like_number)).getText().toString());
        // a1 has one echo, so its response count shows "1". b1 has none, and its count is hidden
        // further down.
        assertEquals("1", ((TextView) cell.findViewById(R.id.textview_response_number)).getText().toString());
        // a1 is Amy's collage, not the viewer's, so the creator picture is shown.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.creator_avatar).getVisibility());
        View other = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, other.findViewById(R.id.textview_response_number).getVisibility());

        cell.performClick();
        Intent detail = nextScreen();
        assertEquals(CollageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra is the collage's index without the banner: adapter position 2 minus 1 banner
        // gives 1.
        assertEquals(1, detail.getIntExtra("params_position", -1));

        cell.findViewById(R.id.creator_avatar).performClick();
        Intent creator = nextScreen();
        assertEquals(PicProfileActivity.class.getName(), creator.getComponent().getClassName());
        // The avatar click passes the creator as the parcelable "user" extra, so the profile opens
        // on Amy.
        assertEquals("Amy", ((PicUser) creator.getParcelableExtra("user")).getDisplayName());

        cell.findViewById(R.id.container_collage_detail).performClick();
        Intent echoes = nextScreen();
        assertEquals(EchoesListActivity.class.getName(), echoes.getComponent().getClassName());
        assertEquals("a1", ((WebPhoto) echoes.getParcelableExtra("params_webphoto")).getId());
        // start_from names the feed the echoes list was opened from.
        assertEquals("user_likes", echoes.getStringExtra("start_from"));
    }

    @Test
    public void echoesListOpensTheEditorOrAnEchoInFull() {
        RecyclerView grid = likesGrid();
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container_collage_detail).performClick();
        // Robolectric only records a started intent, so the echoes activity is built here from
        // that intent.
        EchoesListActivity echoes = Robolectric.buildActivity(EchoesListActivity.class, nextScreen()).setup().get();
        CommunityRule.idle();
        RecyclerView list = echoes.findViewById(R.id.list);
        // The cell to make an echo, then Ben & Jo's echo.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the cell to make an echo, and it opens the editor.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PhotoProtoActivity.class.getName(), nextScreen().getComponent().getClassName());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The echo's click intent is built into a real detail screen in the same way, then idled
        // so its list binds.
        CollageDetailActivity detail = Robolectric.buildActivity(CollageDetailActivity.class, nextScreen()).setup().get();
        CommunityRule.idle();
        View row = ((RecyclerView) detail.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ben & Jo", ((TextView) row.findViewById(R.id.creator_name)).getText().toString());
        assertEquals("5 hours ago", ((TextView) row.findViewById(R.id.created_time)).getText().toString());
        // The detail row hides the like count for this echo.
        assertEquals(View.GONE, row.findViewById(R.id.textview_like_number).getVisibility());
        ArrayList<WebPhoto> shown = detail.getIntent().getParcelableArrayListExtra("params_webphotos");
        // The detail screen receives the echoes as a list extra, with Ben & Jo's echo b3 first.
        assertEquals("b3", shown.get(0).getId());

        // An echo whose user is missing still shows, with the default avatar.
        PhotoFeedAdapter adapter = (PhotoFeedAdapter) list.getAdapter();
        // Gson fills only the id, so this WebPhoto has no user. That is the case the default
        // avatar covers.
        adapter.addPhotos(Collections.singletonList(new Gson().fromJson("{\"id\":\"x1\"}", WebPhoto.class)));
        CommunityRule.idle();
        // The adapter now holds the make-an-echo cell, b3 and x1.
        assertEquals(3, list.getAdapter().getItemCount());
        // A non-null drawable shows the row bound a default picture rather than failing on the
        // missing user.
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.creator_avatar)).getDrawable());
    }
}
