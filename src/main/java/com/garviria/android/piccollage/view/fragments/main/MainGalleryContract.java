/*
 * Defines the value types and collaborator interfaces that the home gallery presenter works with.
 * PromotionItem carries impression and click reports from the view. Widget subclasses describe
 * feed rows by a numeric id with optional content. WidgetState and WidgetUpdate carry the row list
 * and a selected index into the presenter's reducing scan. The interfaces split the view's event
 * streams, its starting inputs, the ad and promotion data source, and screen navigation.
 */
package com.garviria.android.piccollage.view.fragments.main;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.ButtonItem;
import com.facebook.ads.NativeAd;

import io.reactivex.Observable;

import java.util.List;

public interface MainGalleryContract {

  /**
   * Identifies one shown banner or ad slot. The name is used as a deduplication key for
   * impressions, position is logged as text, and url is what a click opens.
   */
  class PromotionItem {
    private final String name;
    private final int position;
    private final String url;
    private final boolean visible;

    /**
     * Items built here have a null url.
     */
    public PromotionItem(String name, int position, boolean visible) {
      this(name, position, null, visible);
    }

    public PromotionItem(String name, int position, String url, boolean visible) {
      this.name = name;
      this.position = position;
      this.url = url;
      this.visible = visible;
    }

    public String getName() {
      return name;
    }

    public int getPosition() {
      return position;
    }

    public String getUrl() {
      return url;
    }

    public boolean isVisible() {
      return visible;
    }
  }

  /**
   * The presenter's scan reads these package-private fields directly. Position starts at 0 and is
   * copied unchanged from state to state.
   */
  class WidgetState {
    int position = 0;
    List<Widget> widgets;
    int selectedIndex;

    public WidgetState(List<Widget> widgets, int selectedIndex) {
      this.widgets = widgets;
      this.selectedIndex = selectedIndex;
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }

  /**
   * type tells the presenter's scan how to apply widgets and selectedIndex: 1 tab, 2 banners, 3
   * native ad, 4 widgets, 5 show header, 6 hide header. Updates that carry no index pass -1.
   */
  class WidgetUpdate extends WidgetState {
    int type;

    public WidgetUpdate(int type, List<Widget> widgets, int selectedIndex) {
      super(widgets, selectedIndex);
      this.type = type;
    }
  }

  /**
   * widgetId is the row kind that the presenter's list edits match on; content may be null, as for
   * SimpleWidget.
   */
  abstract class Widget<T> {
    private final int widgetId;
    T content;

    Widget(int widgetId, T content) {
      this.widgetId = widgetId;
      this.content = content;
    }

    public int getWidgetId() {
      return widgetId;
    }

    public T getContent() {
      return content;
    }
  }

  /**
   * A raw Widget whose content is always null, so only its id matters.
   */
  class SimpleWidget extends Widget {
    SimpleWidget(int widgetId) {
      super(widgetId, null);
    }
  }

  /**
   * The fixed ids 2, 23 and 3 below are the same ids that the presenter's createWidget maps to
   * these classes.
   */
  class NativeAdWidget extends Widget<NativeAd> {
    NativeAdWidget(NativeAd content) {
      super(2, content);
    }
  }

  class CollageListWidget extends Widget<List<Collage>> {
    CollageListWidget(List<Collage> content) {
      super(23, content);
    }
  }

  class PromotionWidget extends Widget<WebPromotionData> {
    PromotionWidget(WebPromotionData content) {
      super(3, content);
    }
  }

  interface MainGalleryEvents {
    Observable<Integer> observeFeedTaps();
    Observable<Integer> observeFeedVisibility();
    Observable<PromotionItem> observeAdImpressions();
    Observable<Object> observeRefreshes();
    void openStore();
    Observable<ButtonItem> observeExploreClicks();
    Observable<String> observeBannerClicks();
    void openMyCollages();
    void scrollFeedToTop();
    Observable<ButtonItem> observeMenuClicks();
    Observable<PromotionItem> observePromotionClicks();
    Observable<Boolean> observeNetworkState();
  }

  interface MainGalleryInputs {
    String getTemplateKey();
    Observable<List<Integer>> getTemplateWidgetIds();
    Observable<Integer> getTabIndex();
    Observable<Boolean> getLoggedIn();
    Observable<Integer> getNativeAdIndex();
  }

  /**
   * The get streams emit only after the matching refresh call has loaded something.
   */
  interface MainGalleryDataSource {
    Observable<List<WebPromotionData>> getPromotions();
    Observable<NativeAd> getNativeAds();
    void refreshNativeAds();
    void refreshPromotions();
  }

  interface MainGalleryNavigator {
    void openRemixFeed();
    void openUrl(String url);
    void editCollage(Collage collage);
    void startEmptyCollage();
    void startGridCollage();
    void startInstantCollage();
  }

  interface MainGalleryMarker {
  }
}
