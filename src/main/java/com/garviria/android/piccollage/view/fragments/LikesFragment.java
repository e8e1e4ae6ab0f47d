/*
 * Configures a BaseFeedFragment subclass for the "user_likes" feed with its type numbers, the like
 * empty-state image, and an empty-state hint and button. The owner sees their own hint plus a
 * button that leads to the featured explore page. Other viewers get a different hint and no
 * button.
 */
package com.garviria.android.piccollage.view.fragments;

import android.net.Uri;
import android.view.View;

import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.piccollage.picola.R;

public class LikesFragment extends BaseFeedFragment {

    @Override
    protected int getEmptyTypeId() {
        return 6;
    }

    @Override
    protected void updateEmptyState(boolean isMyFeed) {
        hintText.setText(isMyFeed ?
                R.string.no_collages_in_owners_likes_hint :
                R.string.no_collages_in_others_likes_hint);
        actionButton.setText(R.string.no_collages_in_owners_likes_button_text);
        actionButton.setVisibility(isMyFeed ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button builds an app-scheme URI with the path explore/featured and hands it
                // to PathRouteService with the current activity.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("app");
                builder.path("explore/featured");

                PathRouteService.route(getActivity(), builder.toString());
            }
        });
    }

    @Override
    protected int getEmptyImageResId() {
        return R.drawable.img_empty_like;
    }

    @Override
    protected int getFeedType() {
        return 0;
    }

    @Override
    protected String getFeedKey() {
        return "user_likes";
    }
}
