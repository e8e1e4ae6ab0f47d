/*
 * Configures a BaseFeedFragment subclass for the "user_echoes" feed with its type numbers, an
 * empty-state image, and an empty-state hint and button. The hint differs between the viewer's own
 * feed and another user's, and the button that opens the featured explore page shows only on one's
 * own feed.
 */
package com.garviria.android.piccollage.view.fragments;

import android.net.Uri;
import android.view.View;

import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.piccollage.picola.R;

public class EchoesFragment extends BaseFeedFragment {

    @Override
    protected int getEmptyTypeId() {
        return 7;
    }

    @Override
    protected void updateEmptyState(boolean isMyFeed) {
        hintText.setText(isMyFeed ?
                R.string.no_collages_in_owners_echoes_hint :
                R.string.no_collages_in_others_echoes_hint);
        actionButton.setText(R.string.no_collages_in_owners_echoes_button);
        actionButton.setVisibility(isMyFeed ? View.VISIBLE : View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target is an app-scheme URI with the path explore/featured, which
                // PathRouteService resolves against the current activity.
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("app");
                builder.path("explore/featured");

                PathRouteService.route(getActivity(), builder.toString());
            }
        });
    }

    @Override
    protected int getEmptyImageResId() {
        return R.drawable.img_empty_resp;
    }

    @Override
    protected int getFeedType() {
        return 1;
    }

    @Override
    protected String getFeedKey() {
        return "user_echoes";
    }
}
