/*
 * Checks how the presenter builds the home feed's widget list from its inputs. Test subjects stand
 * in for the presenter's promotion, ad, button, login and ad-index streams. The test pushes values
 * into those subjects, and latest() renders the newest emitted state as a space-separated string.
 * Promotions show as P:id, the native ad shows as AD, and every other widget shows as its numeric
 * id. A second test pins each variant key to its starting id list.
 */
package com.garviria.android.piccollage.view.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.NativeAd;
import com.garviria.android.piccollage.lib.tracking.FirstOpenTracker;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.ButtonItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * How the presenter folds promotions, the native ad, new buttons and the header into the feed's widget list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGalleryPresenterTest {
    /**
     * PublishSubject replays nothing, so a value only reaches the presenter if it is pushed after
     * setUp has subscribed it; every test emission happens later than that.
     */
    private final PublishSubject<List<WebPromotionData>> promotions = PublishSubject.create();
    private final PublishSubject<NativeAd> ads = PublishSubject.create();
    private final PublishSubject<List<Integer>> buttons = PublishSubject.create();
    private final PublishSubject<Boolean> header = PublishSubject.create();
    private final PublishSubject<Integer> adSlot = PublishSubject.create();
    /**
     * Every state the presenter emits, in order; only the last one is ever inspected.
     */
    private final List<MainGalleryContract.WidgetState> states = new ArrayList<>();
    private MainGalleryPresenter presenter;

    @Before
    public void setUp() {
        presenter = new MainGalleryPresenter(new DataSource(), new Inputs(), new Events(), null, null);
        // The presenter is started before the state stream is observed. latest() drains the main
        // looper before reading, so any state queued there in the meantime still lands in states.
        presenter.subscribe();
        presenter.getStateStream().subscribe(states::add);
    }

    @Test
    public void widgetListFollowsPromotionsAdButtonsAndHeader() {
        // The story variant starts with header, story buttons and footer.
        assertEquals("1 20 4", latest());

        // Two promotions go between the story buttons (20) and the footer (4), in the order given.
        promotions.onNext(Arrays.asList(promotion("a"), promotion("b")));
        assertEquals("1 20 P:a P:b 4", latest());

        // New buttons replace the old ones, followed by the marker.
        buttons.onNext(Collections.singletonList(21));
        // The button id 20 is swapped for 21, and id 5 is inserted right after it, ahead of the
        // promotions.
        assertEquals("1 21 5 P:a P:b 4", latest());

        // The ad takes the slot of the promotion its index names.
        adSlot.onNext(1);
        ads.onNext(new NativeAd(RuntimeEnvironment.getApplication(), "placement"));
        // Index 1 names promotion b, so the ad goes where b stood and pushes b one place down.
        assertEquals("1 21 5 P:a AD P:b 4", latest());
        // An ad already in the list keeps its place.
        adSlot.onNext(0);
        // A new index does not move an ad that is already placed, so the list stays the same.
        assertEquals("1 21 5 P:a AD P:b 4", latest());
        // Index -1 takes the ad away.
        adSlot.onNext(-1);
        assertEquals("1 21 5 P:a P:b 4", latest());

        // Fewer promotions fill the first slots and drop the rest; more are added before the footer.
        promotions.onNext(Collections.singletonList(promotion("c")));
        // Going from two promotions to one, c overwrites a in the first promotion slot and b is
        // removed.
        assertEquals("1 21 5 P:c 4", latest());
        promotions.onNext(Arrays.asList(promotion("d"), promotion("e")));
        assertEquals("1 21 5 P:d P:e 4", latest());

        // A false login value removes the leading id 1. Every other widget keeps its order.
        header.onNext(false);
        assertEquals("21 5 P:d P:e 4", latest());
        header.onNext(true);
        // A repeated true still yields exactly one leading 1, not a second header widget.
        header.onNext(true);
        assertEquals("1 21 5 P:d P:e 4", latest());
    }

    @Test
    public void eachVariantStartsWithItsWidgets() {
        // The story list (1, 20, 4) is the same list the first test starts from, because Inputs
        // reports VARIANT_STORY as its template key.
        assertEquals(Arrays.asList(1, 10, 4), FirstOpenTracker.getWidgetIds(FirstOpenTracker.VARIANT_ORIGINAL));
        assertEquals(Arrays.asList(1, 20, 4), FirstOpenTracker.getWidgetIds(FirstOpenTracker.VARIANT_STORY));
        assertEquals(Arrays.asList(1, 21, 4), FirstOpenTracker.getWidgetIds(FirstOpenTracker.VARIANT_CAROUSEL));
        assertEquals(Arrays.asList(1, 22, 24, 4), FirstOpenTracker.getWidgetIds(FirstOpenTracker.VARIANT_TEMPLATES));
    }

    /**
     * Throws IndexOutOfBoundsException if no state has been emitted yet, because it reads index
     * size - 1.
     */
    private String latest() {
        // Runs everything queued on the main looper, so states scheduled there are in the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (MainGalleryContract.Widget widget : states.get(states.size() - 1).widgets) {
            if (text.length() > 0) {
                text.append(' ');
            }
            if (widget instanceof MainGalleryContract.PromotionWidget) {
                text.append("P:").append(((MainGalleryContract.PromotionWidget) widget).getContent().getPromotionId());
            } else if (widget instanceof MainGalleryContract.NativeAdWidget) {
                text.append("AD");
            } else {
                text.append(widget.getWidgetId());
            }
        }
        return text.toString();
    }

    /**
     * Only the id field is set from JSON, which is all latest() reads through getPromotionId.
     */
    private static WebPromotionData promotion(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", WebPromotionData.class);
    }

    /**
     * The two refresh calls do nothing, so promotions and ads change only when the test pushes
     * into the subjects.
     */
    private class DataSource implements MainGalleryContract.MainGalleryDataSource {
        @Override
        public Observable<List<WebPromotionData>> getPromotions() {
            return promotions;
        }

        @Override
        public Observable<NativeAd> getNativeAds() {
            return ads;
        }

        @Override
        public void refreshNativeAds() {
        }

        @Override
        public void refreshPromotions() {
        }
    }

    /**
     * The template key decides the starting widget ids. The tab index never emits, so tab
     * selection plays no part in these states.
     */
    private class Inputs implements MainGalleryContract.MainGalleryInputs {
        @Override
        public String getTemplateKey() {
            return FirstOpenTracker.VARIANT_STORY;
        }

        @Override
        public Observable<List<Integer>> getTemplateWidgetIds() {
            return buttons;
        }

        @Override
        public Observable<Integer> getTabIndex() {
            return Observable.never();
        }

        @Override
        public Observable<Boolean> getLoggedIn() {
            return header;
        }

        @Override
        public Observable<Integer> getNativeAdIndex() {
            return adSlot;
        }
    }

    /**
     * Every event stream is Observable.never() and every action is a no-op, so no user interaction
     * alters the widget list. The class is static because it uses no test fields.
     */
    private static class Events implements MainGalleryContract.MainGalleryEvents {
        @Override
        public Observable<Integer> observeFeedTaps() {
            return Observable.never();
        }

        @Override
        public Observable<Integer> observeFeedVisibility() {
            return Observable.never();
        }

        @Override
        public Observable<MainGalleryContract.PromotionItem> observeAdImpressions() {
            return Observable.never();
        }

        @Override
        public Observable<Object> observeRefreshes() {
            return Observable.never();
        }

        @Override
        public void openStore() {
        }

        @Override
        public Observable<ButtonItem> observeExploreClicks() {
            return Observable.never();
        }

        @Override
        public Observable<String> observeBannerClicks() {
            return Observable.never();
        }

        @Override
        public void openMyCollages() {
        }

        @Override
        public void scrollFeedToTop() {
        }

        @Override
        public Observable<ButtonItem> observeMenuClicks() {
            return Observable.never();
        }

        @Override
        public Observable<MainGalleryContract.PromotionItem> observePromotionClicks() {
            return Observable.never();
        }

        @Override
        public Observable<Boolean> observeNetworkState() {
            return Observable.never();
        }
    }
}
