/*
 * Opens user 1's follower list with CommunityRule in place, checks each row's name and follow
 * label, then taps Follow on the unfollowed row. The test checks that the button changes and that
 * the user records read back through PicApiHelper reflect the follow. CommunityRule.idle() runs
 * after each step that starts loading, so the assertions see the settled state.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garviria.android.piccollage.CommunityRule;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.piccollage.picola.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * User 1's followers, Amy (whom user 1 follows) and Ben & Jo (whom user 1 does not), as the profile opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserListActivityTest {
    @Rule
    public final CommunityRule community = new CommunityRule();

    @Test
    public void followFromTheListIsKeptByTheServerAndCounts() throws Exception {
        UserListActivity followers = Robolectric.buildActivity(UserListActivity.class,
                UserListActivity.createIntent(RuntimeEnvironment.getApplication(), "1", true)).setup().get();
        // Lets the list's load finish before the rows are counted.
        CommunityRule.idle();
        RecyclerView list = followers.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Amy", rowText(list, 0, R.id.user_name));
        assertEquals("Following", rowText(list, 0, R.id.follow_button));
        assertEquals("Ben & Jo", rowText(list, 1, R.id.user_name));
        assertEquals("Follow", rowText(list, 1, R.id.follow_button));

        // Clicks the button inside row 1, not the row itself.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.follow_button).performClick();
        // Lets the follow request complete before the label is read again.
        CommunityRule.idle();
        assertEquals("Following", rowText(list, 1, R.id.follow_button));
        // Read back through PicApiHelper, not the view. User 1 now follows 2 (Amy plus Ben & Jo),
        // and user 3, the row tapped, has 1 follower.
        assertEquals(true, PicApiHelper.getUser("3").getFollowing());
        assertEquals(2, PicApiHelper.getUser("1").getFollowingCount());
        assertEquals(1, PicApiHelper.getUser("3").getFollowersCount());
    }

    /**
     * Assumes the view with that id is a TextView inside a bound row. Button labels are read the
     * same way.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText()
                .toString();
    }
}
