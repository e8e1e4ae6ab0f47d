/*
 * Fills a native-ad layout from one NativeAd with a shortened title, the call-to-action text, the
 * media view and a fresh AdChoicesView. It then registers the title, button and media for ad
 * clicks. Each bind registers the root view with the ad, and unbind() unregisters it before the
 * view is reused.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;
import com.garviria.piccollage.picola.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdModel extends EpoxyModel<View> {

  private final NativeAd nativeAd;

  public FacebookNativeAdModel(NativeAd ad) {
    super();

    nativeAd = ad;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_promotion_fb_native_ad;
  }

  @Override
  public void bind(View view) {
    view.setTag("fb_native_ad");
    // Create native UI using the ad metadata
    TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
    Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
    MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
    ViewGroup adChoiceContainer = (ViewGroup) view.findViewById(R.id.native_ad_choice);

    // Titles longer than 20 characters keep their first 20 plus "...", so a 25-character title
    // shows as 23 characters.
    nativeAdTitle.setText(
        nativeAd.getAdTitle().length() <= 20 ?
            nativeAd.getAdTitle() :
            nativeAd.getAdTitle().substring(0, 20) + "...");

    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

    // Set the Media view.
    nativeAdMedia.setNativeAd(nativeAd);

    // Custom AdChoicesView, in place of the one a recycled view holds for its previous ad
    adChoiceContainer.removeView(adChoiceContainer.findViewWithTag("ad_choices_view"));
    // A new AdChoicesView is built on each bind from this model's ad and tagged, so the next bind
    // can find and remove it.
    AdChoicesView adChoicesView = new AdChoicesView(view.getContext(), nativeAd, true);
    adChoicesView.setTag("ad_choices_view");
    adChoiceContainer.addView(adChoicesView);

    // Register the title, button and media as clickable
    List<View> clickableViews = new ArrayList<>();
    clickableViews.add(nativeAdTitle);
    clickableViews.add(nativeAdCallToAction);
    clickableViews.add(nativeAdMedia);

    nativeAd.registerViewForInteraction(view, clickableViews);
  }

  @Override
  public void unbind(View view) {
    nativeAd.unregisterView();
  }

}
