package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.epoxy.EpoxyModel;
import com.bumptech.glide.RequestManager;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.HomeFeedController;
import com.garviria.piccollage.picola.R;

/**
 * Promotion banner model shown in the home feed.
 */
public class PromotionBannerModel extends EpoxyModel<View> {

  private final WebPromotionData promotion;
  private final RequestManager imageLoader;
  private final HomeFeedController.HomeFeedCallbacks listener;
  private ImageView bannerView;

  public PromotionBannerModel(
      WebPromotionData promotion, RequestManager imageLoader, HomeFeedController.HomeFeedCallbacks listener) {
    super();

    this.promotion = promotion;
    this.imageLoader = imageLoader;
    this.listener = listener;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_promotion_banner;
  }

  @Override
  public void bind(View view) {
    // The tag carries the promotion id so the view can be matched to its promotion.
    view.setTag(promotion.getPromotionId());
    // Looked up in each bound view: a recycled view may be another one than the last.
    bannerView = (ImageView) view.findViewById(R.id.banner_image);
    // Set on each bind and cleared in unbind(view), so an unbound banner no longer sends clicks.
    bannerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onPromotionClicked(promotion);
      }
    });

    // The banner image is requested again on every bind.
    imageLoader
        .load(promotion.getBannerUrl())
        .into(bannerView);
  }

  @Override
  public void unbind(View view) {
    super.unbind(view);

    bannerView.setOnClickListener(null);
  }

}
