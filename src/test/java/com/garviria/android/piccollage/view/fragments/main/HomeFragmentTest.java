/*
 * Runs HomeActivity as the app launches it, against a local web API server, and checks the home
 * feed: item order for each first-open variant, behaviour offline, the feed's buttons, template
 * tiles, promotion banners and native ad, the drop-down menu opened by tap or pull, the bottom
 * bar, and the story variant's auto-advancing pager. setUp points the API base URL at the server,
 * records each analytics event as "name {params}" in events so tests can match exact strings, and
 * signs out. startHome commits the variant before building the activity. feedLayouts maps the
 * feed's Epoxy models to layout names, which itemView and waitForFeed use to find items, and
 * nextActivity asserts that exactly one screen was started.
 */
package com.garviria.android.piccollage.view.fragments.main;

import static com.garviria.android.piccollage.CommunityRule.settle;
import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyControllerAdapter;
import com.airbnb.epoxy.EpoxyModel;
import com.garviria.android.piccollage.activities.AccountSettingsActivity;
import com.garviria.android.piccollage.activities.ActPageActivity;
import com.garviria.android.piccollage.activities.ExploreActivity;
import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.android.piccollage.activities.PhotoAdderActivity;
import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.activities.RemixableListActivity;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.helpers.PageRouter;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.lib.tracking.FirstOpenTracker;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.garviria.widget.ElasticDragMenuLayout;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The home feed's jobs, through HomeActivity as the app starts it, against the stubs/ web API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeFragmentTest {
    /**
     * Feed items are identified by layout resource names, as returned by feedLayouts.
     */
    private static final String HEADER = "item_home_feed_header";
    private static final String FOOTER = "btn_home_page_button";
    private static final String BANNER = "item_promotion_banner";
    private static final String NATIVE_AD = "item_promotion_fb_native_ad";

    /**
     * Params are printed with Map.toString, so a call logs strings such as "... {source=grid}",
     * and an empty map logs "{}".
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private WebApiServer webApi;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        webApi = WebApiServer.start();
        ConfigPreferences.getPreferences(app).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
        // Registering through ServiceLocator swaps the app's logger for one that only records
        // events.
        ServiceLocator.register(EventLogger.class, new EventLogger() {
            @Override
            public void logEvent(String event, Map<String, String> params) {
                events.add(event + " " + params);
            }
        });
        // Nobody is signed in at start.
        PicAuth.getInstance().signIn(null);
    }

    @After
    public void tearDown() {
        webApi.stop();
    }

    @Test
    public void anotherScreenCanHostTheFeedAndLetItGo() {
        // A plain FragmentActivity hosts HomeFragment away from the home screen.
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment feed = new HomeFragment();
        // Added without a container id and with commitNow, so the add and the later remove run
        // synchronously, one after the other.
        other.getSupportFragmentManager().beginTransaction().add(feed, "feed").commitNow();
        other.getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
        assertFalse(feed.isAdded());
    }

    @Test
    public void feedShowsHeaderButtonsPromotionsAdAndFooterInOrder() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_TEMPLATES);
        // The templates variant has four items besides the promotions and the ad: header, button
        // group, template group and footer.
        waitForFeed(home, 4);

        List<String> feed = feedLayouts(home);
        assertEquals(Arrays.asList(HEADER, "item_button_group_experiment_d", "item_template_group_experiment_d"),
                feed.subList(0, 3));
        assertEquals(FOOTER, feed.get(feed.size() - 1));
        // The promotions and the ad come in no fixed order, so they are sorted before comparing;
        // "item_promotion_banner" sorts before "item_promotion_fb_native_ad".
        List<String> middle = new ArrayList<>(feed.subList(3, feed.size() - 1));
        Collections.sort(middle);
        assertEquals(Arrays.asList(BANNER, BANNER, NATIVE_AD), middle);
        assertEquals("See more cards", ((TextView) itemView(home, FOOTER).findViewById(R.id.btn)).getText().toString());
    }

    @Test
    public void withoutNetworkTheFeedShowsWithoutPromotionsAndAd() {
        // No active network info means the device reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        // Forty settle rounds give any loading time to finish, so the check shows nothing was
        // added rather than nothing yet.
        settle(40);

        // The original variant, offline, has only the header, its button group and the footer.
        assertEquals(Arrays.asList(HEADER, "item_home_feed_button_group_original", FOOTER), feedLayouts(home));
    }

    @Test
    public void feedButtonsStartTheirFlows() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        View original = itemView(home, "item_home_feed_button_group_original");

        original.findViewById(R.id.btn_grids).performClick();
        // nextActivity also fails if more than one screen was started.
        assertEquals(PhotoProtoActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Each button records its route in PageRouter before its screen starts.
        assertEquals("grid", PageRouter.getInstance().getRoute());
        assertTrue(events.contains("Start empty or template collage {source=grid}"));

        original.findViewById(R.id.btn_freestyle).performClick();
        assertEquals(PhotoProtoActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("freestyle", PageRouter.getInstance().getRoute());

        original.findViewById(R.id.btn_templates).performClick();
        assertEquals(RemixableListActivity.class.getName(), nextActivity().getComponent().getClassName());

        // A second HomeActivity is built with the templates variant; the first one is left
        // running.
        HomeActivity experiment = startHome(FirstOpenTracker.VARIANT_TEMPLATES);
        itemView(experiment, "item_button_group_experiment_d").findViewById(R.id.btn_instant).performClick();
        Intent picker = nextActivity();
        assertEquals(PhotoAdderActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told which route comes next through this extra.
        assertEquals("magic_collage_picker", picker.getStringExtra("params_path_route_next"));
        assertEquals("magic_picker", PageRouter.getInstance().getRoute());
        // The instant flow raises the picker's photo limit to 30.
        assertEquals(30, PhotoInfoController.getInstance().getMaxPhotoCount());
    }

    @Test
    public void freestylesEditorShowsItsAddMenu() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        itemView(home, "item_home_feed_button_group_original").findViewById(R.id.btn_freestyle).performClick();
        ActivityController<PhotoProtoActivity> editor = Robolectric.buildActivity(PhotoProtoActivity.class,
                nextActivity()).setup();
        settle(5);

        // The freestyle editor starts with its add menu open, shown as the toolbar's overflow
        // menu.
        assertTrue(((Toolbar) editor.get().findViewById(R.id.action_bar)).isOverflowMenuShowing());
        // The editor has consumed the route, so no current route is left.
        assertNull(PageRouter.getInstance().getCurrentRoute());
        editor.pause().stop().destroy();
    }

    @Test
    public void aGridFlowLeftAtThePickerLeavesNoStepForALaterEditor() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        itemView(home, "item_home_feed_button_group_original").findViewById(R.id.btn_grids).performClick();
        ActivityController<PhotoProtoActivity> grid = Robolectric.buildActivity(PhotoProtoActivity.class,
                nextActivity()).setup();
        PhotoProtoActivity editor = grid.get();
        settle(5);
        // On launch, the grid editor starts the photo picker for a result.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        PhotoAdderActivity picker = Robolectric.buildActivity(PhotoAdderActivity.class, request).setup().get();
        picker.onBackPressed();
        // The picker's own result code and intent are handed back to the editor, as backing out of
        // it left them.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(5);
        grid.pause().stop().destroy();

        // My Collages' preview opens a saved collage with no route of its own.
        Intent edit = new Intent(app, PhotoProtoActivity.class).setAction(PhotoProtoActivity.ACTION_COMPOSE)
                .putExtra(PhotoProtoActivity.EXTRA_COLLAGE, Collage.create(600, 900));
        ActivityController<PhotoProtoActivity> later = Robolectric.buildActivity(PhotoProtoActivity.class, edit)
                .setup();
        settle(5);
        // No layout menu fragment in the later editor shows that the abandoned grid flow left no
        // step behind.
        assertNull(later.get().getSupportFragmentManager().findFragmentByTag("layout_menu"));
        later.pause().stop().destroy();
    }

    @Test
    public void templateTileOpensItsCollageFromTheServerInTheEditor() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_TEMPLATES);
        itemView(home, "item_template_group_experiment_d").findViewById(R.id.template2).performClick();

        // The template collage is loaded from the server before the editor starts, so the test
        // polls for the started screen.
        Intent editor = waitForActivity();
        assertEquals(PhotoProtoActivity.ACTION_COMPOSE, editor.getAction());
        assertEquals("template", PageRouter.getInstance().getRoute());
        Collage collage = editor.getParcelableExtra(PhotoProtoActivity.EXTRA_COLLAGE);
        // A 360 x 1600 px screen fits the 320 x 480 frame 1.125 times.
        assertEquals(360, collage.getWidth());
        // 480 x 1.125 = 540.
        assertEquals(540, collage.getHeight());
        assertEquals("Summer", ((TextScrapModel) collage.getScraps().get(0)).getText().getText());
        assertTrue(events.contains("Start empty or template collage {source=template}"));
    }

    @Test
    public void promotionBannersLoadShowCountImpressionsAndOpenTheirLink() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        // The original variant has three items besides the promotions and the ad.
        waitForFeed(home, 3);
        final View banner = itemView(home, BANNER);
        // The first banner is tagged with its promotion id.
        assertEquals("explore-featured", banner.getTag());
        // The banner image loads after the banner is shown, so the test polls until a drawable is
        // set.
        waitFor("the banner image", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ImageView) banner.findViewById(R.id.banner_image)).getDrawable() != null;
            }
        });
        // Both banners log a show event, each with its own promotion id.
        assertTrue(events.contains("Show Banner {promotion_id=explore-featured, from=main gallery}"));
        assertTrue(events.contains("Show Banner {promotion_id=explore-popular, from=main gallery}"));

        banner.findViewById(R.id.banner_image).performClick();
        // The tap starts PathRouteService with an app: route rather than starting a screen itself.
        Intent route = shadowOf(app).getNextStartedService();
        assertEquals(PathRouteService.class.getName(), route.getComponent().getClassName());
        assertEquals("app:explore/featured", route.getDataString());
        assertTrue(events.contains("Sticker store - enter {from=banner}"));

        // Robolectric only records started services, so the service is built and given the command
        // by hand (flags 0, start id 1).
        Robolectric.buildService(PathRouteService.class, route).create().startCommand(0, 1);
        Intent screen = nextActivity();
        assertEquals(ExploreActivity.class.getName(), screen.getComponent().getClassName());
        // The explore screen is told the visit came from the home banner.
        assertEquals("home banner", screen.getStringExtra("extra_start_from"));
    }

    @Test
    public void nativeAdFillsItsSlot() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        waitForFeed(home, 3);
        View ad = itemView(home, NATIVE_AD);

        // Titles over 20 characters are cut.
        assertEquals("Stand-in native ad f...", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        TextView callToAction = ad.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install Now", callToAction.getText().toString());
        // The ad logs a shown event once it is displayed and a clicked event when its call to
        // action is tapped.
        assertTrue(events.contains("Native ad - shown {advertiser_name=Facebook, placement=home feed}"));
        callToAction.performClick();
        assertTrue(events.contains("Native ad - clicked {advertiser_name=Facebook, placement=home feed}"));
    }

    @Test
    public void menuOpensByTapAndItsItemsOpenTheirScreens() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        ElasticDragMenuLayout menu = home.findViewById(R.id.menu_layout);
        View drawer = home.findViewById(R.id.drawer_menu);

        home.findViewById(R.id.menu_drawer).performClick();
        settle(20);
        assertTrue(menu.isOpen());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // After the open animation settles, the drawer is fully opaque.
        assertEquals(1f, drawer.getAlpha(), 0f);
        assertTrue(events.contains("Create screen - tap menu button {tap=drop down icon}"));

        // A menu item starts its screen and closes the menu.
        drawer.findViewById(R.id.menu_explore).performClick();
        assertEquals(ExploreActivity.class.getName(), nextActivity().getComponent().getClassName());
        settle(20);
        assertFalse(menu.isOpen());
        // The closed drawer is made invisible, not gone.
        assertEquals(View.INVISIBLE, drawer.getVisibility());

        // The feed header's menu button opens it too.
        itemView(home, HEADER).findViewById(R.id.btn).performClick();
        drawer.findViewById(R.id.menu_news).performClick();
        assertEquals(ActPageActivity.class.getName(), nextActivity().getComponent().getClassName());
        home.findViewById(R.id.menu_title_image).performClick();
        drawer.findViewById(R.id.menu_settings).performClick();
        assertEquals(AccountSettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(menu.isOpen());

        // Signing in from the menu shows the user's profile item, which opens the profile.
        home.findViewById(R.id.menu_drawer).performClick();
        // Signing in from the menu gives the user "Collage fan", whose profile item then replaces
        // the login item.
        drawer.findViewById(R.id.menu_login).performClick();
        View profile = drawer.findViewById(R.id.menu_profile);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.menu_login).getVisibility());
        assertEquals("Collage fan", ((TextView) profile.findViewById(R.id.caption)).getText().toString());
        profile.performClick();
        Intent profileScreen = nextActivity();
        assertEquals(PicProfileActivity.class.getName(), profileScreen.getComponent().getClassName());
        // The profile screen receives the user as a parcelable under "user".
        assertEquals("Collage fan", ((PicUser) profileScreen.getParcelableExtra("user")).getDisplayName());
    }

    @Test
    public void menuOpensByPullingTheFeedDownAndBackClosesIt() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        ElasticDragMenuLayout menu = home.findViewById(R.id.menu_layout);
        RecyclerView list = home.findViewById(R.id.list_container);

        // A finger pulls the feed, already at its top, down by 400 px.
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 180, 100, 0));
        // Twenty moves from y 120 to 500 in 20 px steps; with the down at 100, the total pull is
        // 400 px.
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + y, MotionEvent.ACTION_MOVE, 180, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 520, MotionEvent.ACTION_UP, 180, 500, 0));
        settle(20);
        assertTrue(menu.isOpen());
        assertTrue(events.contains("Create screen - tap menu button {tap=pull down}"));

        // The first back only closes the open menu and leaves the activity running.
        home.onBackPressed();
        settle(20);
        assertFalse(menu.isOpen());
        assertFalse(home.isFinishing());
        // With the menu closed, back leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The method's Config replaces the class's screen with one 640dp tall, which lets the feed
     * scroll 300 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bottomBarCreatesClearsTheStoreBadgeAndScrollsHome() {
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_ORIGINAL);
        waitForFeed(home, 3);
        View storeBadge = home.findViewById(R.id.store_badge);
        // The store badge shows until the store is opened.
        assertEquals(View.VISIBLE, storeBadge.getVisibility());

        home.findViewById(R.id.btn_create).performClick();
        assertEquals(PhotoAdderActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(events.contains("Create screen - tap plus button {}"));

        home.findViewById(R.id.btn_store_exp).performClick();
        settle(5);
        // Opening the store hides the badge by making it invisible.
        assertEquals(View.INVISIBLE, storeBadge.getVisibility());

        RecyclerView list = home.findViewById(R.id.list_container);
        // The list is scrolled away from its top so the home button has a scroll to undo.
        list.scrollBy(0, 300);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        home.findViewById(R.id.btn_home_exp).performClick();
        settle(40);
        assertEquals(0, list.computeVerticalScrollOffset());
    }

    @Test
    public void seeMoreCardsStoryPagesAndAutoAdvance() throws Exception {
        // The story variant shows the pager of cards in place of the button group.
        HomeActivity home = startHome(FirstOpenTracker.VARIANT_STORY);
        View story = itemView(home, "item_home_feed_button_group_experiment_b");
        ViewPager pager = story.findViewById(R.id.experiment_b_story_list);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Grids", ((TextView) story.findViewById(R.id.btn_text)).getText().toString());

        // After 3 quiet seconds the story moves on by itself, and its button follows the page.
        for (int i = 0; i < 50 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(100);
            settle(5);
        }
        assertEquals(1, pager.getCurrentItem());
        // Robolectric draws no frames; the pager's scroll to the page runs on draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 1600, Bitmap.Config.ARGB_8888));
        // Twenty rounds of settling and drawing let the pager's scroll run to the new page.
        for (int i = 0; i < 20; i++) {
            settle(1);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertEquals("Freestyle", ((TextView) story.findViewById(R.id.btn_text)).getText().toString());

        // The story's button starts what its page shows: freestyle, the empty collage.
        story.findViewById(R.id.btn_experiment_b).performClick();
        // The second page is freestyle, so its button records the freestyle route.
        assertEquals("freestyle", PageRouter.getInstance().getRoute());
        assertEquals(PhotoProtoActivity.class.getName(), nextActivity().getComponent().getClassName());

        itemView(home, FOOTER).findViewById(R.id.btn).performClick();
        assertEquals(RemixableListActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(events.contains("Create screen - see more cards {}"));
    }

    private HomeActivity startHome(String variant) {
        // Each call commits its variant and then builds a new activity, which is never destroyed.
        ConfigPreferences.getPreferences(app).edit().putString(FirstOpenTracker.PREF_VARIANT, variant).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(5);
        return home;
    }

    /**
     * Waits until the feed holds the two promotions and the ad besides its other items.
     */
    private void waitForFeed(final HomeActivity home, final int otherItems) {
        waitFor("promotions and ad", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Three more than the other items: the two banners and the native ad.
                return feedLayouts(home).size() == otherItems + 3;
            }
        });
    }

    private Intent waitForActivity() {
        // A one-element array lets the anonymous class pass its result out, since captured locals
        // must be effectively final.
        final Intent[] started = new Intent[1];
        waitFor("a started screen", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // getNextStartedActivity removes the intent from the queue, so it is kept here
                // rather than read again.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private Intent nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // After the first intent is taken, peeking must find nothing, so exactly one screen was
        // started.
        assertNull("more than one screen started", shadowOf(app).peekNextStartedActivity());
        return intent;
    }

    private static List<EpoxyModel<?>> feedModels(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.list_container);
        // getCopyOfModels returns all of the adapter's models, including items not laid out on
        // screen.
        return ((EpoxyControllerAdapter) list.getAdapter()).getCopyOfModels();
    }

    /** The feed's items, by layout name. */
    private List<String> feedLayouts(HomeActivity home) {
        List<String> layouts = new ArrayList<>();
        for (EpoxyModel<?> model : feedModels(home)) {
            // getResourceEntryName turns a layout id into its name, for example
            // "btn_home_page_button".
            layouts.add(app.getResources().getResourceEntryName(model.getLayout()));
        }
        return layouts;
    }

    /** The view of the first feed item with the layout. */
    private View itemView(HomeActivity home, String layout) {
        // indexOf gives the first match, or -1 when the layout is missing, which the assertion
        // reports by name.
        int position = feedLayouts(home).indexOf(layout);
        assertTrue("no " + layout + " in the feed", position >= 0);
        RecyclerView list = home.findViewById(R.id.list_container);
        // Returns null when the item at that position is not laid out on screen, which the
        // assertion reports by name.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no view for " + layout, holder);
        return holder.itemView;
    }
}
