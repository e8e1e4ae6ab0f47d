/*
 * Hosts the home screen: a drag-down menu, a vertical feed list and a bottom bar switcher, with a
 * MainGalleryPresenter doing the logic. UI events from the feed adapter, buttons and scrolling are
 * pushed into PublishSubjects that the presenter reads through the observe methods, and the
 * presenter's WidgetState stream comes back through renderFeed. Views and presenter are built in
 * onCreateView, the presenter and all Rx subscriptions live only between onResume and onPause, and
 * the back-press listener lives between onAttach and onDetach. The adPositions map, rebuilt on
 * every render, is shared by the scroll listener and by promotion clicks to turn adapter indices
 * into 1-based ad ranks.
 */
package com.garviria.android.piccollage.view.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.garviria.android.piccollage.activities.AccountSettingsActivity;
import com.garviria.android.piccollage.activities.ActPageActivity;
import com.garviria.android.piccollage.activities.ExploreActivity;
import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.auth.login.LoginLauncher;
import com.garviria.android.piccollage.lib.tracking.FirstOpenTracker;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.view.CBlueMenuView;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.ButtonItem;
import com.garviria.android.piccollage.view.fragments.main.homefeedbuttons.StoryButtonGroupModel;
import com.garviria.comp.base.BackPressHandler;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.DragMenu.DragMenuListener;
import com.garviria.widget.ElasticDragMenuLayout;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.jakewharton.rxbinding2.view.RxView;
import com.piccollage.util.config.ConfigPreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the drawer menu's listener and as the presenter's event source; the presenter
 * receives this fragment as its view in onCreateView.
 */
public class HomeFragment extends Fragment implements CBlueMenuView.MenuListener, MainGalleryContract.MainGalleryEvents {
    ElasticDragMenuLayout menuLayout;
    CBlueMenuView menuView;
    RecyclerView feedList;
    View toolbarDecoLine;
    View myCollagesButton, storeButton, createButton, storeBadge;
    View homeExpButton, myCollagesExpButton, storeExpButton;
    ViewSwitcher bottomSwitcher;
    /**
     * Set only when the host is a HomeActivity and cleared in onDetach, so every use checks it for
     * null first.
     */
    HomeActivity activity;
    LinearLayoutManager feedLayoutManager;

    /**
     * Holds the subscriptions made in onResume; clear() in onPause disposes them but leaves the
     * container usable for the next resume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HomeFeedController feedController;
    private FirstOpenTracker firstOpenTracker;
    private MainGalleryPresenter presenter;
    /**
     * Each subject below is fed by a view callback and returned as-is from an observe method;
     * since a PublishSubject keeps no history, events sent while nobody is subscribed are dropped.
     */
    private PublishSubject<MainGalleryContract.PromotionItem> adImpressionSubject = PublishSubject.create();
    private PublishSubject<MainGalleryContract.PromotionItem> promotionClickSubject = PublishSubject.create();
    private PublishSubject<ButtonItem> homeItemClickSubject = PublishSubject.create();
    private PublishSubject<ButtonItem> promoCardClickSubject = PublishSubject.create();
    private PublishSubject<Integer> cardClickSubject = PublishSubject.create();
    private PublishSubject<Integer> visibilitySubject = PublishSubject.create();
    private PublishSubject<Object> refreshSubject = PublishSubject.create();
    private PublishSubject<String> pageNameSubject = PublishSubject.create();
    /**
     * Last selectedIndex rendered; it starts at 50, so the first state whose selectedIndex differs
     * from 50 flips the bottom switcher once.
     */
    private int pageState = 50;
    /**
     * Screen rectangle of the feed list, filled after the first layout pass in onCreateView; until
     * then it is empty, and an empty Rect contains nothing, so no visible ad impression can be
     * reported before it is set.
     */
    private Rect visibleRect = new Rect();
    /**
     * Maps adapter position to promotion id for each ad widget in the current feed; entries are
     * inserted in ascending position, so iteration order gives each ad's 1-based rank.
     */
    private Map<Integer, String> adPositions = new LinkedHashMap<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a HomeActivity offers back-press hooks and the store and collage screens, so under
        // any other host activity stays null.
        if (activity instanceof HomeActivity) {
            this.activity = (HomeActivity) activity;
            this.activity.addBackPressListener(backPressListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with onAttach so the activity no longer calls into a detached
        // fragment.
        if (activity != null) {
            activity.removeBackPressListener(backPressListener);
            activity = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in onCreateView, which runs before onResume, so it is non-null
        // here.
        presenter.subscribe();
        if (activity != null) {
            // Store badge visibility follows the preference stream on the main thread; INVISIBLE
            // rather than GONE keeps the badge's layout space.
            disposables.add(ConfigPreferences.observeStoreBadge(PicCollageUtils.getContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean hasBadge) throws Exception {
                            storeBadge.setVisibility(hasBadge ? View.VISIBLE : View.INVISIBLE);
                        }
                    }));
        }
        // Each state from the presenter is rendered on the main thread; this subscription ends in
        // onPause, so renderFeed only runs while the view and feedController exist.
        this.disposables.add(presenter.getStateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MainGalleryContract.WidgetState>() {
                    @Override
                    public void accept(MainGalleryContract.WidgetState state) throws Exception {
                        renderFeed(state);
                    }
                }));
        if (menuView != null) {
            // Refreshes the drawer's user on every resume, so a login or logout made on another
            // screen shows up here.
            menuView.setUser(PicAuth.getInstance().getCurrentUser());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends both subscriptions made in onResume and matches presenter.subscribe() there with
        // presenter.dispose() here.
        disposables.clear();
        presenter.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater
                .inflate(R.layout.fragment_new_home2, container, false);
        menuLayout = (ElasticDragMenuLayout) rootView.findViewById(R.id.menu_layout);
        menuLayout.addListener(createMenuListener());
        feedList = (RecyclerView) rootView.findViewById(R.id.list_container);
        feedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager hand child views back to the recycled pool when the list is
        // detached.
        feedLayoutManager.setRecycleChildrenOnDetach(true);
        feedController = new HomeFeedController(getContext(), createFeedListener());
        feedList.setLayoutManager(feedLayoutManager);
        feedList.setOnScrollListener(createScrollListener());
        // The adapter belongs to the controller, which receives its data through setData in
        // renderFeed.
        feedList.setAdapter(feedController.getAdapter());
        // Posted so it runs after layout, when the list has a real position on screen; it is read
        // only once, so later size changes are not picked up.
        feedList.post(new Runnable() {
            @Override
            public void run() {
                feedList.getGlobalVisibleRect(visibleRect);
            }
        });

        bottomSwitcher = (ViewSwitcher) rootView.findViewById(R.id.bottom_bar_switcher);
        toolbarDecoLine = rootView.findViewById(R.id.tool_bar_deco_line);
        storeBadge = rootView.findViewById(R.id.store_badge);
        // These three buttons are looked up inside the menu layout, while the others are looked up
        // in the whole root view.
        myCollagesButton = menuLayout.findViewById(R.id.btn_mycollages);
        storeButton = menuLayout.findViewById(R.id.btn_store);
        createButton = rootView.findViewById(R.id.btn_create);
        myCollagesExpButton = menuLayout.findViewById(R.id.btn_mycollages_exp);
        storeExpButton = menuLayout.findViewById(R.id.btn_store_exp);
        homeExpButton = rootView.findViewById(R.id.btn_home_exp);

        menuView = (CBlueMenuView) rootView.findViewById(R.id.drawer_menu);
        menuView.setListener(this);
        // Tapping the drawer view's own background closes the menu.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.close();
            }
        });
        // Both the drop-down icon and the title image toggle the menu; the shared click listener
        // tells them apart only for analytics.
        rootView.findViewById(R.id.menu_drawer).setOnClickListener(createMenuItemClickListener());
        rootView.findViewById(R.id.menu_title_image).setOnClickListener(createMenuItemClickListener());

        // The tracker is released in onDestroyView, pairing with its creation here.
        firstOpenTracker = new FirstOpenTracker(getContext(), ConfigPreferences.getFlag(getContext(), "key_first_open_user"));
        // The presenter gets the data source, this fragment for events and rendering, the menu
        // view, and a navigator bound to the host activity that starts the editors and opens URLs.
        presenter = new MainGalleryPresenter(
                new MainGalleryDataSourceImpl(getContext(), getString(R.string.fb_native_ad_placement)),
                firstOpenTracker, this, menuView, new HomeMenuNavigator(getActivity()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the setup from onCreateView; the adapter is detached so the list no longer holds
        // the controller.
        menuLayout.clearListeners();
        firstOpenTracker.release();
        feedList.setAdapter(null);
        feedController = null;
    }

    private HomeFeedController.FeedListener createFeedListener() {
        return new HomeFeedController.FeedListener() {
            @Override
            public void onFreestyleClick() {
                // Home button codes used by the four handlers here: freestyle 1, grid 2,
                // templates 3, instant 4.
                homeItemClickSubject.onNext(new ButtonItem("button", 1));
            }

            @Override
            public void onGridClick() {
                homeItemClickSubject.onNext(new ButtonItem("button", 2));
            }

            @Override
            public void onTemplatesClick() {
                homeItemClickSubject.onNext(new ButtonItem("button", 3));
            }

            @Override
            public void onInstantClick() {
                homeItemClickSubject.onNext(new ButtonItem("button", 4));
            }

            @Override
            public void onMenuClick() {
                AnalyticsEvents.logCreateTapMoreOptions();
                HomeFragment.this.toggleMenu();
            }

            @Override
            public void onPromotionClick(WebPromotionData data) {
                // The rank is looked up in adPositions, so it matches the rank the scroll listener
                // reports for the same promotion id.
                int position = promotionPosition(data.getPromotionId());
                promotionClickSubject.onNext(new MainGalleryContract.PromotionItem(
                        data.getPromotionId(), position, data.getClickUrl(), false));
            }

            @Override
            public void onCardClick(Integer templateIndex) {
                cardClickSubject.onNext(templateIndex);
            }

            @Override
            public void onCardVisible(Integer page) {
                visibilitySubject.onNext(page);
            }

            @Override
            public void onImageClick(Integer page) {
                // Only the fixed name "image" is sent; the page index is not used.
                pageNameSubject.onNext("image");
            }

            @Override
            public void onRefresh() {
                // A fresh Object is sent per refresh, since only the arrival of an event matters.
                refreshSubject.onNext(new Object());
            }

            @Override
            public void onStoryButtonClick(String source, Integer id) {
                PublishSubject<ButtonItem> targetEvent;
                // Image-type story buttons also report a page name and go to the explore stream;
                // every other source goes to the same stream as the home buttons.
                if (source.equals(StoryButtonGroupModel.TYPE_IMAGE)) {
                    pageNameSubject.onNext(source);
                    targetEvent = promoCardClickSubject;
                } else {
                    targetEvent = homeItemClickSubject;
                }
                // Story button ids map to home button codes: 0 to 2, 1 to 1, 2 to 3, 3 to 4. Any
                // other id emits nothing, though an image-type source has already sent its page
                // name.
                switch (id) {
                    case 0:
                        targetEvent.onNext(new ButtonItem(source, 2));
                        break;
                    case 1:
                        targetEvent.onNext(new ButtonItem(source, 1));
                        break;
                    case 2:
                        targetEvent.onNext(new ButtonItem(source, 3));
                        break;
                    case 3:
                        targetEvent.onNext(new ButtonItem(source, 4));
                        break;
                }
            }
        };
    }

    /**
     * Returns the 1-based rank of the first ad whose id matches, counting in position order. With
     * ads {3:"a", 7:"b"}, "b" gives 2. If no id matches, the loop runs out and returns the ad
     * count plus one, which is 1 for an empty map.
     */
    private int promotionPosition(String promotionId) {
        Iterator<String> it = adPositions.values().iterator();
        int pos = 1;
        while (it.hasNext() && !it.next().equals(promotionId)) {
            pos++;
        }
        return pos;
    }

    private DragMenuListener createMenuListener() {
        return new DragMenuListener() {
            @Override
            public void onMenuOpened() {
                // Opening the menu clears the start overlay flag and syncs the menu's notification
                // badge with the stored flag.
                ConfigPreferences.putBoolean(getContext(), "pref_start_overlay_showed", false);
                boolean needBadgeOnMenu = ConfigPreferences.getBoolean(PicCollageUtils.getContext(), "pref_has_notification_badge", false);
                menuView.setNotificationBadge(needBadgeOnMenu);
            }

            @Override
            public void onMenuClosed() {

            }

            @Override
            public void onMenuDragged(float delta) {
                // A negative delta is logged as a pull down; anything else, including zero, is
                // logged as a pull up.
                AnalyticsEvents.logCreateTapMenuButton(delta < 0 ? "pull down" : "pull up");
            }
        };
    }

    private View.OnClickListener createMenuItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.menu_drawer:
                        AnalyticsEvents.logCreateTapMenuButton("drop down icon");
                        break;
                    case R.id.menu_title_image:
                        AnalyticsEvents.logCreateTapMenuButton("piccollage icon");
                        break;
                }
                toggleMenu();
            }
        };
    }

    void toggleMenu() {
        // Does nothing while the fragment is detached, being removed or hidden, so taps that
        // arrive during a transition do not toggle a menu that is going away.
        if (isDetached() || isRemoving() || isHidden()) {
            return;
        }
        // menuLayout is still null before onCreateView has run.
        if (menuLayout != null) {
            if (menuLayout.isOpen()) {
                menuLayout.close();
            } else {
                menuLayout.open();
            }
        }
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int offset = recyclerView.computeVerticalScrollOffset();
                int extent = recyclerView.computeVerticalScrollExtent();
                // marginRange is the total scroll range minus the visible extent, which is the
                // largest possible offset.
                int range = recyclerView.computeVerticalScrollRange();
                int marginRange = range - extent;
                // The toolbar line's alpha grows from 0 at the top to 1 at the end. With range
                // 2000 and extent 800, marginRange is 1200, so offset 300 gives 0.25 and offset
                // 1200 or more gives 1. A list too short to scroll has marginRange 0 and stays at
                // 0.
                float alpha = marginRange == 0 ? 0 : (float) Math.min(offset, marginRange) / marginRange;
                ViewCompat.setAlpha(toolbarDecoLine, alpha);

                // reached the bottom of the feed
                if (range > extent && offset == range - extent) {
                    // With range 2000 and extent 800 this fires on every scroll callback that ends
                    // at exactly offset 1200; a list that cannot scroll never fires it.
                    AnalyticsEvents.logCreateScrollToBottom();
                    AnalyticsEvents.logCreateShowMoreOptions();
                }

                // report whether each promotion's middle is inside the visible list area
                int position = 1;
                // Entries come in ascending adapter position, so position counts each ad's rank,
                // the same rank that promotionPosition returns.
                for (Map.Entry<Integer, String> integerStringEntry : adPositions.entrySet()) {
                    int adPosition = integerStringEntry.getKey();
                    String adTitle = integerStringEntry.getValue();
                    View view = feedLayoutManager.findViewByPosition(adPosition);
                    // An ad with no laid-out view is reported as not visible; one that is laid out
                    // but whose middle is outside the list area reports nothing.
                    if (view == null) {
                        adImpressionSubject.onNext(new MainGalleryContract.PromotionItem(adTitle, position, false));
                    } else {
                        // The second entry of scrollLocation is the view's top in screen
                        // coordinates, the same coordinate space as visibleRect.
                        view.getLocationOnScreen(scrollLocation);
                        int adTopPosition = scrollLocation[1];
                        int adHeight = view.getMeasuredHeight();
                        int adMidPosition = adTopPosition + adHeight / 2;
                        // Tests a zero-size rectangle at x 0 and the ad's vertical midpoint. With
                        // visibleRect top 200 and bottom 1800, an ad whose top is 1700 and height
                        // is 300 has midpoint 1850 and is not reported. x 0 must also lie within
                        // visibleRect's left and right.
                        if (visibleRect.contains(0, adMidPosition, 0, adMidPosition)) {
                            adImpressionSubject.onNext(new MainGalleryContract.PromotionItem(adTitle, position, true));
                        }
                    }
                    position++;
                }
            }
        };
    }

    @Override
    public void closeMenu() {
        menuLayout.close();
    }

    @Override
    public void openNews() {
        AnalyticsEvents.logStartMenuTap("News");
        AnalyticsEvents.logStartMenuNews();
        startActivity(new Intent(getActivity(), ActPageActivity.class));
        toggleMenu();
        // Clears only the badge shown on the menu view; the stored flag read in onMenuOpened is
        // not changed here.
        menuView.setNotificationBadge(false);
    }

    @Override
    public void openAccountSettings() {
        AnalyticsEvents.logStartMenuTap("Settings");
        AnalyticsEvents.logStartMenuSettings();
        startActivity(new Intent(getActivity(), AccountSettingsActivity.class));
        toggleMenu();
    }

    @Override
    public void openExplore() {
        AnalyticsEvents.logStartMenuTap("Explore");
        AnalyticsEvents.logStartMenuExplore();
        startActivity(new Intent(getActivity(), ExploreActivity.class));
        toggleMenu();
    }

    @Override
    public void openProfile() {
        AnalyticsEvents.logStartMenuTap("Profile");
        AnalyticsEvents.logStartMenuProfile();
        // The profile screen receives the current user as an extra.
        startActivity(new Intent(getActivity(), PicProfileActivity.class).putExtra("user", PicAuth.getInstance().getCurrentUser()));
        toggleMenu();
    }

    @Override
    public void login() {
        AnalyticsEvents.logStartMenuTap("Login");
        AnalyticsEvents.logStartMenuLogIn();
        // Request code 100 is matched in onActivityResult to refresh the drawer's user after a
        // successful login.
        new LoginLauncher().startLogin(this, 100, "home menu");
    }

    @Override
    public Observable<Boolean> observeNetworkState() {
        return ReactiveNetwork.observeNetworkConnectivity(getContext())
                .map(new Function<Connectivity, Boolean>() {
                    @Override
                    public Boolean apply(Connectivity connectivity) throws Exception {
                        // Only the CONNECTED state counts as online; connecting, suspended and
                        // disconnected states all map to false.
                        return NetworkInfo.State.CONNECTED == connectivity.state();
                    }
                });
    }

    @Override
    public Observable<ButtonItem> observeMenuClicks() {
        // Merges every menu and bottom bar click into one ButtonItem stream: home feed buttons
        // keep their own codes, create emits 13, either store button 10, either my-collages button
        // 11, and the home button 12. RxView sets its click listeners when subscribed, so the
        // buttons from onCreateView must exist by then.
        return Observable.mergeArray(
                homeItemClickSubject,
                RxView.clicks(createButton)
                        .map(new Function<Object, ButtonItem>() {
                            @Override
                            public ButtonItem apply(Object o) throws Exception {
                                return new ButtonItem(13);
                            }
                        }),
                Observable.merge(RxView.clicks(storeButton), RxView.clicks(storeExpButton))
                        .map(new Function<Object, ButtonItem>() {
                            @Override
                            public ButtonItem apply(Object o) throws Exception {
                                return new ButtonItem(10);
                            }
                        }),
                Observable.merge(RxView.clicks(myCollagesButton), RxView.clicks(myCollagesExpButton))
                        .map(new Function<Object, ButtonItem>() {
                            @Override
                            public ButtonItem apply(Object o) throws Exception {
                                return new ButtonItem(11);
                            }
                        }),
                RxView.clicks(homeExpButton)
                        .map(new Function<Object, ButtonItem>() {
                            @Override
                            public ButtonItem apply(Object o) throws Exception {
                                return new ButtonItem(12);
                            }
                        })
        );
    }

    @Override
    public Observable<MainGalleryContract.PromotionItem> observePromotionClicks() {
        return promotionClickSubject;
    }

    @Override
    public Observable<ButtonItem> observeExploreClicks() {
        return promoCardClickSubject;
    }

    @Override
    public Observable<String> observeBannerClicks() {
        return pageNameSubject;
    }

    @Override
    public Observable<Integer> observeFeedTaps() {
        return cardClickSubject;
    }

    @Override
    public Observable<MainGalleryContract.PromotionItem> observeAdImpressions() {
        return adImpressionSubject;
    }

    @Override
    public Observable<Object> observeRefreshes() {
        return refreshSubject;
    }

    @Override
    public Observable<Integer> observeFeedVisibility() {
        return visibilitySubject;
    }

    public void renderFeed(MainGalleryContract.WidgetState feedWrapper) {
        // Ad positions are rebuilt before the adapter receives the same widget list, so scroll
        // callbacks after this render see indices that match the new data.
        updateAdPositions(feedWrapper.widgets);
        feedController.setData(feedWrapper.widgets);
        // A ViewSwitcher alternates between its two children, so each change of selectedIndex
        // flips the bottom bar once; a change from 0 to 1 and back to 0 calls showNext twice and
        // returns to the first child.
        if (pageState != feedWrapper.selectedIndex) {
            pageState = feedWrapper.selectedIndex;
            bottomSwitcher.showNext();
        }
    }

    private void updateAdPositions(List<MainGalleryContract.Widget> widgets) {
        // Cleared first so ads that have left the feed are no longer tracked.
        adPositions.clear();
        int size = widgets.size();
        String title;
        for (int i = 0; i < size; i++) {
            MainGalleryContract.Widget widget = widgets.get(i);
            if (widget instanceof MainGalleryContract.PromotionWidget) {
                title = ((MainGalleryContract.PromotionWidget) widget).getContent().getPromotionId();
                adPositions.put(i, title);
            } else if (widget instanceof MainGalleryContract.NativeAdWidget) {
                // Every native ad widget shares this fixed title, so promotionPosition for it
                // finds the first native ad's rank.
                title = "facebook_native_ads";
                adPositions.put(i, title);
            }
        }
    }

    /**
     * Registered in onAttach. It consumes the back press by returning true only while the menu is
     * open; otherwise it returns false and leaves the press unhandled.
     */
    final BackPressHandler.BackPressListener backPressListener = new BackPressHandler.BackPressListener() {
        @Override
        public boolean onBackPressed() {
            if (menuLayout != null && menuLayout.isOpen()) {
                menuLayout.close();
                return true;
            }
            return false;
        }
    };

    @Override
    public void openStore() {
        if (activity != null) {
            activity.openStoreScreen(new Runnable() {
                @Override
                public void run() {
                    AnalyticsEvents.logStickerStoreEnter("create screen");
                    AnalyticsEvents.logCreateStickerStoreGesture("tap");
                }
            });
        }
        // The store badge preference is cleared even when no HomeActivity is attached.
        ConfigPreferences.setBadgeVisible(PicCollageUtils.getContext(), false);
    }

    @Override
    public void openMyCollages() {
        if (activity != null) {
            activity.openMyCollagesScreen(new Runnable() {
                @Override
                public void run() {
                    AnalyticsEvents.logCreateMyCollagesGesture("tap");
                }
            });
        }
    }

    @Override
    public void scrollFeedToTop() {
        // Scrolls back to the first feed item with animation.
        feedList.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the login request refreshes the drawer; a cancelled login
        // or any other request goes to the default handling.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && menuView != null) {
            menuView.setUser(PicAuth.getInstance().getCurrentUser());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The scroll listener reuses this array for each getLocationOnScreen call instead of
     * allocating one per scroll callback.
     */
    int[] scrollLocation = new int[2];
}
