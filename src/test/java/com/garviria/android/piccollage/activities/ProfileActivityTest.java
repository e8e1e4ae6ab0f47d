/*
 * Checks the profile screen as signed-in user 1 sees users 2, 3 and 4 on the test server.
 * CommunityRule opens each profile and hands back its PicProfileActivity, and the assertions read
 * the data-binding fields. The first test checks the header for each relationship: a followed
 * user, oneself, a user with no followers and a user who has blocked user 1. The second test
 * follows and unfollows, reopens the profile to show the server kept the change, then checks that
 * the followers count starts the user list.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garviria.android.piccollage.CommunityRule;
import com.garviria.android.piccollage.databinding.ActivityPicProfileBinding;
import com.garviria.piccollage.picola.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The profile header, as the signed-in user 1 sees the users the web API stand-in holds: Amy (2) follows user 1
 * and is followed by user 1 and Ben & Jo; Ben & Jo (3) has no followers; Dan (4) has blocked user 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {
    /**
     * Supplies the test server, the profile opening and the waits used below.
     */
    @Rule
    public final CommunityRule community = new CommunityRule();

    @Test
    public void headerShowsPictureCountsFollowStateWebsiteOrTheBlockedNotice() {
        final ActivityPicProfileBinding amy = community.openProfile("2", "Amy").binding;
        assertEquals("2", amy.followersText.getText().toString());
        assertEquals("1", amy.followingText.getText().toString());
        // User 1 already follows user 2, so the button reads "Following" in the accent colour.
        assertEquals("Following", amy.actionButton.getText().toString());
        assertEquals(amy.getRoot().getResources().getColor(R.color.accent), amy.actionButton.getCurrentTextColor());
        // User 2 has a website, so its line is visible and shows the address.
        assertEquals(View.VISIBLE, amy.websiteText.getVisibility());
        assertEquals("https://amy.example.com", amy.websiteText.getText().toString());
        assertEquals(View.GONE, amy.blockedContainer.getVisibility());
        // The server's picture of Amy, not the default one.
        CommunityRule.waitFor("Amy's picture", () -> amy.avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) amy.avatar.getDrawable()).getBitmap().getPixel(10, 10) == 0xFFF06292);

        ActivityPicProfileBinding me = community.openProfile("1", "Collage fan").binding;
        // On one's own profile there is no follow button and, with no website, no website line.
        assertEquals(View.GONE, me.actionButton.getVisibility());
        assertEquals(View.GONE, me.websiteText.getVisibility());

        ActivityPicProfileBinding ben = community.openProfile("3", "Ben & Jo").binding;
        // With no followers the followers block goes INVISIBLE, not GONE, so it keeps its place in
        // the header.
        assertEquals(View.INVISIBLE, ben.followersLayout.getVisibility());
        assertEquals("Follow", ben.actionButton.getText().toString());
        // A user not followed gets "Follow" in white.
        assertEquals(ben.getRoot().getResources().getColor(R.color.white), ben.actionButton.getCurrentTextColor());

        ActivityPicProfileBinding dan = community.openProfile("4", "Dan").binding;
        // User 4 has blocked user 1: the notice shows and the app bar and pager are hidden but
        // keep their space.
        assertEquals(View.VISIBLE, dan.blockedContainer.getVisibility());
        assertEquals(View.INVISIBLE, dan.appBar.getVisibility());
        assertEquals(View.INVISIBLE, dan.viewPager.getVisibility());
    }

    @Test
    public void followAndUnfollowAreKeptByTheServerAndTheCountsOpenTheUserLists() {
        PicProfileActivity profile = community.openProfile("2", "Amy");
        // User 1 follows user 2 at the start, so this click unfollows, and the count drops from 2
        // to 1.
        profile.binding.actionButton.performClick();
        CommunityRule.idle();
        assertEquals("Follow", profile.binding.actionButton.getText().toString());
        assertEquals("1", profile.binding.followersText.getText().toString());

        // A fresh activity loads from the server, so the unfollow was stored there, not only on
        // screen.
        ActivityPicProfileBinding again = community.openProfile("2", "Amy").binding;
        assertEquals("Follow", again.actionButton.getText().toString());
        assertEquals("1", again.followersText.getText().toString());
        // Following again brings the count back to 2.
        again.actionButton.performClick();
        CommunityRule.idle();
        assertEquals("2", again.followersText.getText().toString());

        again.followersLayout.performClick();
        // The list is started from the application's shadow, which records the start.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra(UserListActivity.EXTRA_USER_ID));
        // The followers flag tells the list to show followers rather than users followed.
        assertEquals(true, list.getBooleanExtra(UserListActivity.EXTRA_FOLLOWERS, false));
    }
}
