package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.EpoxyModel;
import com.bumptech.glide.g;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.HomeFeedController;
import com.garviria.piccollage.picola.R;

/**
 * Promotion banner model shown in the home feed.
 */
public class PromotionBannerModel extends EpoxyModel<View> {

  private final WebPromotionData promotion;
  private final g imageLoader;
  private final HomeFeedController.HomeFeedCallbacks listener;
  private ImageView bannerView;

  public PromotionBannerModel(
      WebPromotionData promotion, g imageLoader, HomeFeedController.HomeFeedCallbacks listener) {
    super();

    this.promotion = promotion;
    this.imageLoader = imageLoader;
    this.listener = listener;
  }

  @Override
  protected int d() {
    return R.layout.item_promotion_banner;
  }

  @Override
  public void a(View view) {
    // The tag carries the promotion id so the view can be matched to its promotion.
    view.setTag(promotion.getPromotionId());
    // Kept from the first bound view and reused on later binds.
    if (bannerView == null) {
      bannerView = (ImageView) view.findViewById(R.id.banner_image);
    }
    // Set on each bind and cleared in b(view), so an unbound banner no longer sends clicks.
    bannerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onPromotionClicked(promotion);
      }
    });

    // The banner image is requested again on every bind.
    imageLoader
        .a(promotion.getBannerUrl())
        .a(bannerView);
  }

  @Override
  public void b(View view) {
    super.b(view);

    bannerView.setOnClickListener(null);
  }

}
