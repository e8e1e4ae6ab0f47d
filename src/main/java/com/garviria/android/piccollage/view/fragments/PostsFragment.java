/*
 * Configures a BaseFeedFragment subclass for the "user_posts" feed with the post empty-state image
 * and its type numbers. When the viewer's own feed is empty, a visible button starts collage
 * creation. On someone else's feed the button is hidden and only the others' hint shows.
 */
package com.garviria.android.piccollage.view.fragments;

import android.view.View;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.piccollage.picola.R;

public class PostsFragment extends BaseFeedFragment {

    @Override
    protected int getEmptyTypeId() {
        return 5;
    }

    @Override
    protected int getEmptyImageResId() {
        return R.drawable.img_empty_post;
    }

    @Override
    protected void updateEmptyState(boolean isMyFeed) {
        hintText.setText(isMyFeed ? R.string.no_collages_in_owners_posts_hint : R.string.no_collages_in_others_posts_hint);
        actionButton.setText(R.string.no_collages_in_owners_posts_button_text);
        actionButton.setVisibility(isMyFeed ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logOwnProfileCreateCollage();
                AnalyticsEvents.logOpenPicCollage("profile page");
                AnalyticsEvents.logCreateCollage("empty");
                AnalyticsEvents.logPhotoPickerOpened();
                // The logged-out event is sent in addition to the four events above, never instead
                // of them.
                if (!PicAuth.getInstance().isLoggedIn()) {
                    AnalyticsEvents.logCreateWhileLoggedOut();
                }
                // PhotoProtoActivity is started for a result tagged with the inherited
                // REQUEST_CREATE_COLLAGE code, with no launch options bundle.
                startActivityForResult(PhotoProtoActivity.createIntent(getActivity()), REQUEST_CREATE_COLLAGE, null);
            }
        });
    }

    @Override
    protected int getFeedType() {
        return 1;
    }

    @Override
    protected String getFeedKey() {
        return "user_posts";
    }
}
