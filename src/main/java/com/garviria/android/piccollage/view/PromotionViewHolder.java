/*
 * Binds a promotion banner into a photo grid: it stretches the item across every column of a
 * staggered grid, loads the banner image with Glide and logs a banner impression under "explore".
 * The promotion comes from the constructor, so the bound WebPhoto item is never read.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.view.adapters.BaseWebPhotoHolder;
import com.garviria.piccollage.picola.R;

public class PromotionViewHolder extends BaseWebPhotoHolder<WebPhoto> {

    private final WebPromotionData promotion;
    private final ImageView adView;

    public PromotionViewHolder(Context context, View itemView, WebPromotionData promotion) {
        super(context, itemView);
        adView = (ImageView) itemView.findViewById(R.id.piccollage_adView);
        this.promotion = promotion;
    }

    @Override
    public void bind(WebPhoto item) {
        // Full span applies only to StaggeredGridLayoutManager params, and other layouts leave the
        // item as it is. Setting the params back makes the layout pick up the change.
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
        // load banner image
        Glide.with(context).load(promotion.getBannerUrl()).into(adView);

        // logging
        String promotionId = promotion.getPromotionId();
        // Impressions are logged only when there is a promotion id; null and empty ids are both
        // skipped.
        if (!TextUtils.isEmpty(promotionId)) {
            AnalyticsEvents.logShowBanner(promotionId, "explore");
        }
    }
}
