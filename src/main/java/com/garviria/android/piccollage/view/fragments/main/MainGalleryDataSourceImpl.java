/*
 * Wraps one native ad object and a promotion fetch behind two BehaviorSubjects, so a late
 * subscriber still receives the latest loaded ad or promotion list. refreshNativeAds starts an ad
 * load only when remote config and the ad preference both allow ads and no ad is already loaded.
 * The listener attached in the constructor then publishes the ad. refreshPromotions runs one
 * background fetch and publishes its result on the UI thread. Until a refresh succeeds, neither
 * stream emits.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.garviria.android.piccollage.lib.AdsConfigProvider;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.facebook.ads.NativeAd;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.Callable;

public class MainGalleryDataSourceImpl implements MainGalleryContract.MainGalleryDataSource {

  /**
   * One ad object serves the whole instance; each successful load republishes this same object.
   */
  private final NativeAd nativeAd;
  /**
   * Null before the first load and after a failed one; otherwise it holds the running or finished
   * task.
   */
  Task<?> promotionLoadTask = null;
  private final BehaviorSubject<NativeAd> nativeAdsSubject = BehaviorSubject.create();
  private final BehaviorSubject<List<WebPromotionData>> promotionsSubject = BehaviorSubject.create();

  public MainGalleryDataSourceImpl(Context context, String placementId) {
    nativeAd = new NativeAd(context, placementId);
    // The listener is attached before any loadAd call, so every load result reaches
    // nativeAdsSubject.
    nativeAd.setAdListener(createAdListener());
  }

  @Override public Observable<List<WebPromotionData>> getPromotions() {
    return promotionsSubject;
  }

  @Override public Observable<NativeAd> getNativeAds() {
    return nativeAdsSubject;
  }

  @Override public void refreshNativeAds() {
    boolean canRequestAd =
        ServiceLocator.get(AdsConfigProvider.class).getConfig()
            .getBoolean("native_ads_enabled")
            && ConfigPreferences.canShowAds(PicCollageUtils.getContext());
    // A loaded ad is kept rather than replaced, so repeated refreshes after a success issue no new
    // request.
    if (!canRequestAd || nativeAd.isAdLoaded()) {
      return;
    }
    AnalyticsEvents.logNativeAdRequest("Facebook", "home feed");
    // Any throwable from loadAd is dropped, so the ad stream simply stays silent for this attempt.
    try {
      nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    } catch (Throwable e) {
      // fail to load ad, ignore error
    }
  }

  @Override public void refreshPromotions() {
    // Promotions load once per instance: a finished load keeps its task, while a failed one
    // clears it, so a later call tries again.
    if (promotionLoadTask == null) {
      promotionLoadTask = loadPromotions();
    }
  }

  private Task<List<WebPromotionData>> loadPromotions() {
    return Task.callInBackground(new Callable<List<WebPromotionData>>() {
      @Override
      public List<WebPromotionData> call() throws Exception {
        return PicApiHelper.getWebPromotions(10);
      }
    })
        .continueWith(new Continuation<List<WebPromotionData>, List<WebPromotionData>>() {
          @Override
          public List<WebPromotionData> then(Task<List<WebPromotionData>> promotionsTask)
              throws Exception {
            if (promotionsTask.isFaulted()) {
              promotionLoadTask = null;
              return null;
            }
            promotionsSubject.onNext(promotionsTask.getResult());
            return null;
          }
        }, Task.UI_THREAD_EXECUTOR);
  }

  AdListener createAdListener() {
    return new AbstractAdListener() {

      @Override
      public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);
        AnalyticsEvents
            .logNativeAdFetched("Facebook", "home feed");

        // Emits the held nativeAd field rather than the callback's ad parameter.
        nativeAdsSubject.onNext(nativeAd);
      }

      @Override
      public void onError(Ad ad, AdError error) {
        // Errors are only logged and nothing is emitted, so no ad row appears until a later
        // refresh succeeds.
        super.onError(ad, error);
        AnalyticsEvents.logNativeAdError(
            "Facebook", "home feed", error.getErrorMessage());
      }

      @Override
      public void onAdClicked(Ad ad) {
        super.onAdClicked(ad);
        AnalyticsEvents.logNativeAdClicked(
            "Facebook", "home feed");
      }
    };
  }
}
