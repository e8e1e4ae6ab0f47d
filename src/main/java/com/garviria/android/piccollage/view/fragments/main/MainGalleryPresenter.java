/*
 * Turns gallery view events into analytics logging and navigation, and reduces several input
 * streams into one feed layout. subscribe() attaches a handler to each event stream. It also
 * merges promotion, native ad, template, tab and login streams into typed WidgetUpdates. A scan
 * starts from the first-open widget list, applies each update to a copied list, and keeps a footer
 * last. Each resulting state goes onto a BehaviorSubject returned by getStateStream, so a view
 * that subscribes late gets the latest layout. dispose() drops all subscriptions, and subscribe()
 * must run before the state stream emits anything.
 */
package com.garviria.android.piccollage.view.fragments.main;

import bolts.Continuation;
import bolts.Task;

import com.garviria.android.piccollage.lib.tracking.FirstOpenTracker;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.ButtonItem;
import com.facebook.ads.NativeAd;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainGalleryPresenter implements MainGalleryContract {

  private final MainGalleryEvents events;
  private final MainGalleryDataSource dataSource;
  private final MainGalleryInputs inputs;
  private final MainGalleryNavigator navigator;
  private final MainGalleryMarker tag;
  private boolean initialized = true;
  /**
   * Names of promotions currently reported visible; this lets each appearance be logged once
   * rather than on every visibility report.
   */
  private final Map<String, PromotionItem> activePromotions = new HashMap<>();
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Outlives dispose(), because clearing the disposables only drops subscriptions; a later
   * subscribe() pushes into the same subject.
   */
  private BehaviorSubject<WidgetState> stateSubject = BehaviorSubject.create();

  public MainGalleryPresenter(MainGalleryDataSource dataSource, MainGalleryInputs inputs,
                              MainGalleryEvents events, MainGalleryMarker tag,
                              MainGalleryNavigator navigator) {
    this.dataSource = dataSource;
    this.inputs = inputs;
    this.events = events;
    this.tag = tag;
    this.navigator = navigator;
  }

  public void subscribe() {

    // Switching to the main thread means activePromotions is only read and written on that thread.
    disposables.add(events.observeAdImpressions()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<PromotionItem>() {
          @Override
          public void accept(PromotionItem promotionItem) throws Exception {
            // A hidden item drops its name from activePromotions, so the next visible report
            // with that name is logged again as a new impression.
            if (!promotionItem.isVisible()) {
              activePromotions.remove(promotionItem.getName());
            } else if (!activePromotions.containsKey(promotionItem.getName())) {
              activePromotions.put(promotionItem.getName(), promotionItem);
              // The native ad slot reports under this fixed name and is logged as an ad shown
              // rather than as a banner.
              if ("facebook_native_ads".equals(promotionItem.getName())) {
                AnalyticsEvents
                    .logNativeAdShown("Facebook", "home feed");
              } else {
                AnalyticsEvents.logShowBanner(promotionItem.getName(), "main gallery");
                AnalyticsEvents.logShowBannerFromGallery(promotionItem.getName(),
                    String.valueOf(promotionItem.getPosition()));
              }
            }
          }
        }));

    disposables.add(events.observePromotionClicks().subscribe(new Consumer<PromotionItem>() {
      @Override
      public void accept(PromotionItem promotionItem) throws Exception {
        AnalyticsEvents.logTapBannerFromGallery(promotionItem.getName(),
            String.valueOf(promotionItem.getPosition()));
        AnalyticsEvents.logStickerStoreEnter("banner");
        // Clicked promotions must carry a url. Items built with the three-argument constructor have
        // a null url, and trim() needs a value.
        String url = promotionItem.getUrl().trim();
        navigator.openUrl(url);
      }
    }));

    disposables.add(events.observeFeedTaps().subscribe(new Consumer<Integer>() {
      @Override
      public void accept(Integer index) throws Exception {

        // Example on a 1080x1920 screen: squareSize is 1080, and ratio is min(1080/320 = 3.375,
        // 1920/480 = 4) = 3.375. Indices 0 and 1 therefore request 1080x1080, and indices 2 and 3
        // request (int)(320*3.375) x (int)(480*3.375) = 1080x1620.
        int squareSize =
            Math.min(PicCollageUtils.getScreenWidth(), PicCollageUtils.getScreenHeight());
        float ratio =
            Math.min((float) PicCollageUtils.getScreenWidth() / 320,
                (float) PicCollageUtils.getScreenHeight() / 480);

        final String templateId;
        final int width;
        final int height;
        switch (index) {
          case 0:
            templateId = "165547778";
            width = squareSize;
            height = squareSize;
            break;
          case 1:
            templateId = "165547956";
            width = squareSize;
            height = squareSize;
            break;
          case 2:
            templateId = "165388275";
            width = (int) (320 * ratio);
            height = (int) (480 * ratio);
            break;
          case 3:
            templateId = "165547980";
            width = (int) (320 * ratio);
            height = (int) (480 * ratio);
            break;
          default:
            // Throwing inside the consumer ends this subscription, because no error handler is
            // given, so later feed taps go unhandled.
            throw new Exception("Template index error");
        }

        try {
          // The fetch runs on a background thread and the continuation runs on the UI thread, so
          // navigator.editCollage is called on the UI thread.
          Task.callInBackground(new Callable<Collage>() {
            @Override
            public Collage call() throws Exception {
              return PicApiHelper.getTemplateCollage(templateId, width, height);
            }
          }).continueWith(new Continuation<Collage, Void>() {
            @Override
            public Void then(Task<Collage> collageTask) throws Exception {
              if (collageTask.isFaulted() || collageTask.isCancelled()) {
                // A failed request is reported; the tap then opens nothing.
                if (collageTask.isFaulted()) ServiceLocator.get(ErrorReporter.class).report(collageTask.getError());
                return null;
              }
              Collage collage = collageTask.getResult();

              AnalyticsEvents.logOpenCollage();
              AnalyticsEvents.logRemixCollage(String.valueOf(collage.getId()), "Summer");
              AnalyticsEvents.logStartEmptyOrTemplateCollage("template");
              navigator.editCollage(collage);
              return null;
            }
          }, Task.UI_THREAD_EXECUTOR);
        } catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
    }));


    disposables.add(events.observeExploreClicks().subscribe(new Consumer<ButtonItem>() {
      @Override
      public void accept(ButtonItem item) throws Exception {

        AnalyticsEvents.logStartPageExpStart(item.getType());
        // Position 1 starts an empty collage, 2 a grid, 3 opens the remix feed, and 4 and 13 both
        // start an instant collage with different log labels; other positions do nothing beyond
        // the log above.
        switch (item.getPosition()) {
          case 1:
            AnalyticsEvents.logStartEmptyOrTemplateCollage("empty");
            AnalyticsEvents.logOpenCollage();
            navigator.startEmptyCollage();
            break;
          case 2:
            AnalyticsEvents.logStartEmptyOrTemplateCollage("grid");
            navigator.startGridCollage();
            break;
          case 3:
            navigator.openRemixFeed();
            break;
          case 4:
            AnalyticsEvents.logStartEmptyOrTemplateCollage("instant");
            navigator.startInstantCollage();
            break;
          case 13:
            AnalyticsEvents.logStartEmptyOrTemplateCollage("plus button");
            navigator.startInstantCollage();
            break;
          default:
            break;
        }
      }
    }));

    // Same positions as the explore clicks, with a tap event logged per button, plus 10 to 12.
    disposables.add(events.observeMenuClicks().subscribe(new Consumer<ButtonItem>() {
      @Override
      public void accept(ButtonItem item) throws Exception {

        AnalyticsEvents.logStartPageExpStart(item.getType());

        switch (item.getPosition()) {
          case 1:
            AnalyticsEvents.logTapEmptyCollageTemplate();
            AnalyticsEvents.logStartEmptyOrTemplateCollage("empty");
            AnalyticsEvents.logOpenCollage();
            navigator.startEmptyCollage();
            break;
          case 2:
            AnalyticsEvents.logCreateTapGridIcon();
            AnalyticsEvents.logStartEmptyOrTemplateCollage("grid");
            navigator.startGridCollage();
            break;
          case 3:
            AnalyticsEvents.logCreateTapRemixButton();
            navigator.openRemixFeed();
            break;
          case 4:
            AnalyticsEvents.logStartEmptyOrTemplateCollage("instant");
            AnalyticsEvents.logCreateTapInstantButton();
            navigator.startInstantCollage();
            break;
          // Positions 10 to 12 call back into the view's events object instead of the navigator.
          case 10:
            events.openStore();
            break;
          case 11:
            events.openMyCollages();
            break;
          case 12:
            events.scrollFeedToTop();
            break;
          case 13:
            AnalyticsEvents.logCreateTapPlusButton();
            AnalyticsEvents.logStartEmptyOrTemplateCollage("plus button");
            navigator.startInstantCollage();
            break;
          default:
            break;
        }
      }
    }));

    disposables.add(events.observeFeedVisibility().subscribe(new Consumer<Integer>() {
      @Override
      public void accept(Integer page) throws Exception {
        AnalyticsEvents.logCreateSwipeVisualImage();
      }
    }));

    disposables.add(events.observeRefreshes().subscribe(new Consumer<Object>() {
      @Override
      public void accept(Object o) throws Exception {
        AnalyticsEvents.logCreateSeeMoreCards();
        navigator.openRemixFeed();
      }
    }));

    disposables.add(events.observeBannerClicks().subscribe(new Consumer<String>() {
      @Override
      public void accept(String tag) throws Exception {
        AnalyticsEvents.logCreateTapVisualImage();
      }
    }));

    // Only a change to connected triggers refreshes. Repeated calls stay cheap, because the data
    // source skips an ad load while an ad is held and loads promotions only until one load
    // succeeds.
    disposables.add(events.observeNetworkState().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean connected) throws Exception {
        if (connected) {
          dataSource.refreshNativeAds();
          dataSource.refreshPromotions();
        }
      }
    }));

    // Update types: 1 tab, 2 banners, 3 native ad, 4 widgets, 5 show header, 6 hide header
    Observable<WidgetState> loginStates = inputs.getLoggedIn()
        .map(new Function<Boolean, WidgetState>() {
          @Override
          public WidgetState apply(Boolean loggedIn) throws Exception {
            int type = loggedIn ? 5 : 6;
            // Login updates carry no widgets and index -1; only their type matters to the scan.
            return new WidgetUpdate(type, Collections.<Widget>emptyList(), -1);
          }
        });

    Observable<WidgetState> tabStates = inputs.getTabIndex()
        .map(new Function<Integer, WidgetState>() {
          @Override
          public WidgetState apply(Integer selectedIndex) throws Exception {
            return new WidgetUpdate(1, Collections.<Widget>emptyList(),
                selectedIndex);
          }
        });

    Observable<WidgetState> promotionStates = dataSource.getPromotions()
        .map(new Function<List<WebPromotionData>, WidgetState>() {
          @Override
          public WidgetState apply(List<WebPromotionData> promotions) throws Exception {
            List<Widget> widgets = new ArrayList<>();
            for (WebPromotionData promotion : promotions) {
              widgets.add(new PromotionWidget(promotion));
            }
            return new WidgetUpdate(2, widgets, -1);
          }
        });

    // combineLatest emits only once both an index and an ad have arrived. After that, a new index
    // re-places the same ad, and a new ad uses the latest index.
    Observable<WidgetState> adsStates =
        Observable.combineLatest(inputs.getNativeAdIndex(),
            dataSource.getNativeAds(), new BiFunction<Integer, NativeAd, WidgetState>() {
              @Override
              public WidgetState apply(Integer index, NativeAd nativeAd) throws Exception {
                List<Widget> widgets = new ArrayList<>();
                widgets.add(new NativeAdWidget(nativeAd));
                return new WidgetUpdate(3, widgets, index);
              }
            });

    // Each emitted id list replaces every collage-type row in the feed; see case 4 of the scan.
    Observable<WidgetUpdate> templateUpdates = inputs.getTemplateWidgetIds()
        .map(new Function<List<Integer>, WidgetUpdate>() {
          @Override
          public WidgetUpdate apply(List<Integer> widgetIds) throws Exception {
            List<Widget> widgets = toWidgets(widgetIds);
            return new WidgetUpdate(4, widgets, -1);
          }
        });

    // The starting layout is built synchronously from the first-open tracker. An id that
    // createWidget does not know throws IllegalArgumentException here, before any subscription is
    // made.
    String templateKey = inputs.getTemplateKey();
    List<Widget> templateWidgets = toWidgets(FirstOpenTracker.getWidgetIds(templateKey));
    WidgetState initialState =  new WidgetState(templateWidgets,
        FirstOpenTracker.getSelectedIndex(templateKey));

    // scan emits initialState first, then one new state per update. Each step copies the widget
    // list, so states already emitted are never changed.
    Observable<WidgetState> stateUpdate =
        Observable.mergeArray(promotionStates, adsStates, templateUpdates, tabStates, loginStates)
        .scan(initialState, new BiFunction<WidgetState, WidgetState, WidgetState>() {
          @Override
          public WidgetState apply(WidgetState widgetState, WidgetState update) throws Exception {
            int selectedIndex = widgetState.selectedIndex;
            List<Widget> widgets = new ArrayList<>(widgetState.widgets);
            int position = widgetState.position;
            // Every merged stream emits WidgetUpdate, and initialState is only the seed
            // accumulator, so this cast holds for each update.
            WidgetUpdate widgetUpdate = (WidgetUpdate) update;
            switch (widgetUpdate.type) {
              case 1:
                selectedIndex = widgetUpdate.selectedIndex;
                break;
              case 2:
                replacePromotions(widgets, widgetUpdate.widgets);
                break;
              case 3:
                if (widgetUpdate.selectedIndex == -1) {
                  removeNativeAd(widgets);
                } else {
                  // A -1 index from the ad-index input removes the ad row; any other index places
                  // the ad via insertAd.
                  insertAd(widgets, widgetUpdate.widgets.get(0), widgetUpdate.selectedIndex);
                }
                break;
              case 4:
                // Example: [1, P, 4] with template ids [20, 21]. The ids are inserted after the
                // header to give [1, 20, 21, P, 4], index 3 is returned, and the separator 5 lands
                // there: [1, 20, 21, 5, P, 4]. Id 5 counts as a collage type, so the next template
                // update removes the old separator with the rest.
                int index = insertCollageWidgets(widgets, widgetUpdate.widgets);
                widgets.add(index, new SimpleWidget(5));
                break;
              case 5:
                removeHeader(widgets);
                // Removing first keeps at most one header at the front when the logged-in state
                // emits true repeatedly.
                widgets.add(0, new SimpleWidget(1));
                break;
              case 6:
                removeHeader(widgets);
                break;
              default:
                break;
            }

            ensureFooter(widgets);
            WidgetState newState = new WidgetState(widgets, selectedIndex);

            // Nothing in the scan changes position; it is only carried forward.
            newState.setPosition(position);

            return newState;
          }

          // Removes only the first ad row found; the break also stops the loop from reading past
          // the shortened list.
          private void removeNativeAd(List<Widget> widgets) {
            int size = widgets.size();
            for (int i = 0; i < size; i++) {
              Widget w = widgets.get(i);
              if (w instanceof NativeAdWidget) {
                widgets.remove(i);
                break;
              }
            }
          }

          // Keeps exactly one footer widget (id 4) at the end of the list
          private void ensureFooter(List<Widget> widgets) {
            // When the last row is not the footer, the first footer found elsewhere is removed and
            // a new one is appended. For an empty list, only the footer is added.
            if (widgets.isEmpty() || widgets.get(widgets.size() - 1).getWidgetId() != 4) {
              for (Widget widget : widgets) {
                if (widget.getWidgetId() == 4) {
                  widgets.remove(widget);
                  break;
                }
              }
              widgets.add(new SimpleWidget(4));
            }
          }

          private void removeHeader(List<Widget> widgets) {
            if (!widgets.isEmpty() && widgets.get(0).getWidgetId() == 1) {
              widgets.remove(0);
            }
          }

          // The header check runs over every row, so new collage rows go right after a header when
          // one is present, and at the front otherwise. Returns the index just past the inserted
          // rows.
          private int insertCollageWidgets(List<Widget> widgets, List<Widget> loadedWidgets) {
            int size = widgets.size();
            List<Widget> currentWidgets = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < size; i++) {
              Widget widget = widgets.get(i);
              if (widget.getWidgetId() == 1) {
                index = 1;
              }
              if (isCollageType(widget.getWidgetId())) {
                currentWidgets.add(widget);
              }
            }
            widgets.removeAll(currentWidgets);
            widgets.addAll(index, loadedWidgets);
            return index + loadedWidgets.size();
          }

          private boolean isCollageType(int type) {
            switch (type) {
              case 5:
              case 10:
              case 20:
              case 21:
              case 22:
              case 23:
              case 24:
                return true;
              default:
                return false;
            }
          }

          // Existing promotion rows are replaced in order, surplus old rows are dropped, and extra
          // new ones are appended. Example: [1, P, x, P, 4] with [A, B, C] becomes [1, A, x, B, 4,
          // C], and ensureFooter then moves the footer last. With only [A], the second P is
          // removed.
          private void replacePromotions(List<Widget> widgets, List<Widget> promotionWidgets) {
            int size = widgets.size();
            List<Widget> removed = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < size; i++) {
              Widget widget = widgets.get(i);
              if (widget instanceof PromotionWidget) {
                if (count >= promotionWidgets.size()) {
                  removed.add(widget);
                } else {
                  widgets.set(i, promotionWidgets.get(count));
                  count++;
                }
              }
            }
            widgets.removeAll(removed);
            for (int i = count; i < promotionWidgets.size(); i++) {
              widgets.add(promotionWidgets.get(i));
            }
          }

          private void insertAd(List<Widget> widgets, Widget adWidget, int selectedIndex) {
            int index = findAdSlot(widgets, selectedIndex);
            if (index >= 0) {
              // Inserting at the returned index puts the ad just before the chosen promotion or
              // back in the old ad's slot. When no slot is found (-1), the ad is appended, and
              // ensureFooter later moves the footer after it.
              widgets.add(index, adWidget);
            } else {
              widgets.add(adWidget);
            }
          }

          // Returns the slot of an existing ad (removing it) or of the promotion at the given position
          private int findAdSlot(List<Widget> widgets, int position) {
            int size = widgets.size();
            int bannerIndex = -1;
            int count = 0;
            int index = -1;
            for (int i = 0; i < size; i ++) {
              Widget widget = widgets.get(i);
              if (widget instanceof NativeAdWidget) {
                widgets.remove(i);
                index = i;
                break;
              } else if (widget instanceof PromotionWidget) {
                if (bannerIndex == -1) {
                  bannerIndex = i;
                }
                if (count == position) {
                  index = i;
                }
                count++;
              }
            }
            return index;
          }
        });

    // States reach stateSubject on the main thread, whatever thread the source streams used.
    disposables.add(stateUpdate.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<WidgetState>() {
          @Override
          public void accept(WidgetState widgetState) throws Exception {
            stateSubject.onNext(widgetState);
          }
        }));
  }

  public Observable<WidgetState> getStateStream() {
    return stateSubject;
  }

  private List<Widget> toWidgets(List<Integer> ids) {
    List<Widget> widgets = new ArrayList<>();
    for (Integer id : ids) {
      widgets.add(createWidget(id));
    }
    return widgets;
  }

  /**
   * Id 2 yields an ad row with null content, id 3 a promotion with empty data, and id 23 an empty
   * collage list. The other listed ids become plain rows, and any other id throws.
   */
  private Widget createWidget(int type) {
    Widget widget;
    switch (type) {
      case 1:
      case 4:
      case 5:
      case 10:
      case 20:
      case 21:
      case 22:
      case 24:
        widget = new SimpleWidget(type);
        break;
      case 2:
        widget = new NativeAdWidget(null);
        break;
      case 3:
        widget = new PromotionWidget(new WebPromotionData());
        break;
      case 23:
        widget = new CollageListWidget(Collections.<Collage>emptyList());
        break;
      default:
        throw new IllegalArgumentException("No support this widget id : " + type);
    }
    return widget;
  }

  /**
   * clear() leaves the container reusable, so subscribe() may be called again afterwards.
   */
  public void dispose() {
    disposables.clear();
  }
}
