package com.garviria.android.piccollage.view.fragments.main;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.garviria.android.piccollage.lib.AdsConfigProvider;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.facebook.ads.NativeAd;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Supplies the presenter with one reused NativeAd and the loaded promotion list, each through its
 * own stream.
 */
public class MainGalleryDataSourceImpl implements MainGalleryContract.MainGalleryDataSource {

  private final NativeAd nativeAd;
  Task<?> promotionLoadTask = null;
  private final io.reactivex.subjects.a_2<NativeAd> nativeAdsSubject = io.reactivex.subjects.a_2.e();
  private final io.reactivex.subjects.a_2<List<WebPromotionData>> promotionsSubject = io.reactivex.subjects.a_2.e();

  /**
   * The listener is attached once here, so every later load of this ad reports through it.
   */
  public MainGalleryDataSourceImpl(Context context, String placementId) {
    nativeAd = new NativeAd(context, placementId);
    nativeAd.a(createAdListener());
  }

  @Override public Observable<List<WebPromotionData>> getPromotions() {
    return promotionsSubject;
  }

  @Override public Observable<NativeAd> getNativeAds() {
    return nativeAdsSubject;
  }

  @Override public void refreshNativeAds() {
    boolean canRequestAd =
        ((AdsConfigProvider) ServiceLocator.getService(AdsConfigProvider.class)).getConfig()
            .getBoolean("native_ads_enabled")
            && ConfigPreferences.canShowAds(PicCollageUtils.getContext());
    // No request is made when native ads are off in the config or ads are not allowed by the
    // preferences.
    if (!canRequestAd || nativeAd.b()) {
      return;
    }
    AnalyticsEvents.logNativeAdRequest("Facebook", "home feed");
    // Any throw from the load call is dropped, so refreshNativeAds never throws once past the
    // checks above.
    try {
      nativeAd.a(NativeAd.MediaCacheFlag.f);
    } catch (Throwable e) {
      // fail to load ad, ignore error
    }
  }

  @Override public void refreshPromotions() {
    // Promotions load at most once per instance. The task is never cleared, so later calls do
    // nothing even after it finishes.
    if (promotionLoadTask == null) {
      promotionLoadTask = loadPromotions();
    }
  }

  private Task<List<WebPromotionData>> loadPromotions() {
    return Task.a(new Callable<List<WebPromotionData>>() {
      @Override
      public List<WebPromotionData> call() throws Exception {
        return PicApiHelper.getWebPromotions(10);
      }
    })
        .c(new Continuation<List<WebPromotionData>, List<WebPromotionData>>() {
          @Override
          public List<WebPromotionData> then(Task<List<WebPromotionData>> promotionsTask)
              throws Exception {
            promotionsSubject.b_(promotionsTask.f());
            return null;
          }
        }, Task.b);
  }

  com.facebook.ads.e createAdListener() {
    return new com.facebook.ads.a_2() {

      @Override
      public void a(com.facebook.ads.b ad) {
        super.a(ad);
        AnalyticsEvents
            .logNativeAdFetched("Facebook", "home feed");

        // The nativeAd field is passed on every load, not the ad argument, so each emission is the
        // same instance.
        nativeAdsSubject.b_(nativeAd);
      }

      @Override
      public void a(com.facebook.ads.b ad, com.facebook.ads.d error) {
        super.a(ad, error);
        AnalyticsEvents.logNativeAdError(
            "Facebook", "home feed", error.b());
      }

      @Override
      public void b(com.facebook.ads.b ad) {
        super.b(ad);
        AnalyticsEvents.logNativeAdClicked(
            "Facebook", "home feed");
      }
    };
  }
}
