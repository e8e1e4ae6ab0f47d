/*
 * Opens the sticker store from the home screen's bottom bar and checks the pack menu, each pack's
 * preview page, installing a free pack and a bought one, and the rewarded-video unlock. openStore
 * points the app at a local web API, fixes the first-open variant, builds HomeActivity, taps the
 * store button, finds the store fragment and waits until the menu shows four rows. Every test then
 * works through showPack and page, which look up pages by pack id in the store's child fragment
 * manager. closeStore destroys the activity, stops the server and clears the hearts purchase so
 * the next test starts unpaid.
 */
package com.garviria.android.piccollage.view.fragments;

import static com.garviria.android.piccollage.CommunityRule.settle;
import static com.garviria.android.piccollage.CommunityRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.android.piccollage.activities.ads.AdPlayableEvent;
import com.garviria.android.piccollage.databinding.FragmentBundlePreviewBinding;
import com.garviria.android.piccollage.databinding.StickerMenuItemBinding;
import com.garviria.android.piccollage.lib.AdsConfigProvider;
import com.garviria.android.piccollage.lib.ads.AdsConfig;
import com.garviria.android.piccollage.lib.tracking.FirstOpenTracker;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.comp.util.iap.BillingHelper;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.ads.RewardedVideoActivity;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.editor.util.EventBus;
import com.piccollage.util.ServiceLocator;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The sticker store as the home screen's bottom bar opens it, against the stubs/ web API and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StickerStoreFragmentTest {
    private Application app;
    private WebApiServer webApi;
    private ActivityController<HomeActivity> home;
    /**
     * Found among the home activity's fragments after the store button is tapped; the later
     * lookups all go through it.
     */
    private StickerStoreFragment store;

    @Before
    public void openStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        webApi = WebApiServer.start();
        // Both values are committed synchronously before HomeActivity is built, so its first reads
        // see this server and the original variant.
        ConfigPreferences.getPreferences(app).edit().putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl())
                .putString(FirstOpenTracker.PREF_VARIANT, FirstOpenTracker.VARIANT_ORIGINAL).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle(5);
        home.get().findViewById(R.id.btn_store_exp).performClick();
        // If more than one StickerStoreFragment were present, the last one in the list would be
        // kept.
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StickerStoreFragment) {
                store = (StickerStoreFragment) fragment;
            }
        }
        // Four rows means recent stickers plus the three packs from the server; menuNames and
        // showPack both depend on this order.
        waitFor("the pack menu", () -> menuNames().size() == 4);
    }

    @After
    public void closeStore() {
        home.pause().stop().destroy();
        webApi.stop();
        // BillingHelper keeps the purchase state beyond a single test, so it is reset here.
        BillingHelper.setPurchased("com.garviria.sticker.hearts", false);
    }

    @Test
    public void storeShowsThePackMenuAndEachPacksPreview() {
        // The recent stickers come first; the paid pack takes the store's title.
        waitFor("the store's title", () -> menuNames().get(2).equals("Hearts Pack"));
        // Menu labels differ from the pack ids used for lookup: "Recent" stands for recently-used
        // and "Hearts Pack" for hearts.
        assertEquals(Arrays.asList("Recent", "Cats", "Hearts Pack", "Stars"), menuNames());

        View cats = showPack("cats").getView();
        assertEquals("Cats", text(cats, R.id.bundle_name_text));
        assertEquals("Ann", text(cats, R.id.created_by_text));
        // A free pack shows "Free" in the description slot where a price would otherwise go.
        assertEquals("Free", text(cats, R.id.description_text));
        assertEquals("Download", text(cats, R.id.download_button));
        // The cats pack's grid holds three stickers, as the server lists them.
        assertEquals(3, ((RecyclerView) cats.findViewById(R.id.sticker_gridview)).getAdapter().getItemCount());
        // The paid pack shows the store's price.
        View hearts = showPack("hearts").getView();
        // The store price comes from billing after the page is shown, so the test waits for it
        // rather than reading it at once.
        waitFor("the store price", () -> text(hearts, R.id.description_text).equals("$0.99"));
        // The count text is hidden here; only the video-unlock pack shows it.
        assertEquals(View.GONE, hearts.findViewById(R.id.count_text).getVisibility());
        // A preview without a model shows no texts.
        FragmentBundlePreviewBinding binding = DataBindingUtil.getBinding(hearts);
        // Clearing the binding's fragment and rebinding checks that the layout copes with a null
        // model and leaves the button text empty rather than failing.
        binding.setFragment(null);
        binding.executePendingBindings();
        assertEquals("", text(hearts, R.id.download_button));
    }

    @Test
    public void freePackIsInstalledPaidPackStaysUnpaidUntilBought() {
        showPack("cats").getView().findViewById(R.id.download_button).performClick();
        settle(2);
        // The install is recorded in the installed-bundles preference.
        assertTrue(ConfigPreferences.getInstalledBundles(app).contains("cats"));
        // Installed, the pack shows as its stickers.
        assertTrue(page("cats") instanceof RecentStickersFragment);

        showPack("hearts").getView().findViewById(R.id.download_button).performClick();
        settle(2);
        // Without a purchase, tapping download only shows the toast and installs nothing.
        assertEquals("This sticker pack is not bought yet", ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigPreferences.getInstalledBundles(app).contains("hearts"));
        // The page stays a preview BundleFragment.
        assertTrue(page("hearts") instanceof BundleFragment);

        // The product id is "com.garviria.sticker." plus the pack id.
        BillingHelper.setPurchased("com.garviria.sticker.hearts", true);
        // The page is looked up again by tag; it is still the preview fragment.
        page("hearts").getView().findViewById(R.id.download_button).performClick();
        settle(2);
        assertTrue(ConfigPreferences.getInstalledBundles(app).contains("hearts"));
    }

    @Test
    public void watchVideoShowsOnlyWhenPlayableEnabledAndAllowed() {
        final View stars = showPack("stars").getView();
        // The video pack shows its count text and a "Watch video" button.
        assertEquals(View.VISIBLE, stars.findViewById(R.id.count_text).getVisibility());
        assertEquals("Watch video", text(stars, R.id.download_button));

        // countTextAfter posts an AdPlayableEvent; when no ad is playable, the count text is
        // hidden.
        assertEquals(View.GONE, countTextAfter(stars, false));
        assertEquals(View.VISIBLE, countTextAfter(stars, true));
        // Replacing the AdsConfigProvider in ServiceLocator with video ads disabled hides the
        // count text even when an ad is playable.
        ServiceLocator.register(AdsConfigProvider.class,
                new AdsConfigProvider(new AdsConfig(Collections.singletonMap("video_ads_enabled", false))));
        assertEquals(View.GONE, countTextAfter(stars, true));
        ServiceLocator.register(AdsConfigProvider.class,
                new AdsConfigProvider(new AdsConfig(Collections.singletonMap("video_ads_enabled", true))));
        assertEquals(View.VISIBLE, countTextAfter(stars, true));
        // Turning off pref_can_show_ads hides it too, so playable, enabled and allowed must all
        // hold for it to show.
        ConfigPreferences.putBoolean(app, "pref_can_show_ads", false);
        assertEquals(View.GONE, countTextAfter(stars, true));
    }

    @Test
    public void returnsFromTheVideoUnlock() {
        View stars = showPack("stars").getView();
        stars.findViewById(R.id.download_button).performClick();
        // Tapping watch video starts an activity for result; its intent is taken so the test can
        // answer it.
        Intent video = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // A cancelled result toasts "Cancelled" and leaves the pack locked.
        shadowOf(home.get()).receiveResult(video, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        settle(2);
        assertEquals("Watch video", text(stars, R.id.download_button));

        // Watched to its end, the video unlocks the pack: the button turns to download.
        stars.findViewById(R.id.download_button).performClick();
        video = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(RewardedVideoActivity.class.getName(), video.getComponent().getClassName());
        // The video activity is built from the same intent, so it runs as if it had been launched
        // before the OK result is delivered.
        Robolectric.buildActivity(RewardedVideoActivity.class, video).setup();
        shadowOf(home.get()).receiveResult(video, Activity.RESULT_OK, null);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        settle(2);
        assertEquals("Download", text(stars, R.id.download_button));

        // Request 201 posts the pack to use, whatever its result: it is installed.
        page("stars").onActivityResult(201, Activity.RESULT_CANCELED, null);
        // Gives the install posted by the result time to be applied before it is checked.
        settle(2);
        assertTrue(ConfigPreferences.getInstalledBundles(app).contains("stars"));
        assertTrue(page("stars") instanceof RecentStickersFragment);
    }

    /**
     * Posts the playable state on the app's event bus, lets the page react, then returns the count
     * text's visibility.
     */
    private int countTextAfter(View page, boolean playable) {
        EventBus.getInstance().post(new AdPlayableEvent(playable));
        settle(2);
        return page.findViewById(R.id.count_text).getVisibility();
    }

    private List<String> menuNames() {
        // Each row's label is read through its data binding rather than by view id.
        RecyclerView menu = store.getView().findViewById(R.id.sticker_menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            StickerMenuItemBinding row = DataBindingUtil.getBinding(menu.getChildAt(i));
            names.add(row.nameText.getText().toString());
        }
        return names;
    }

    /**
     * Taps the pack in the menu: its page shows.
     */
    private Fragment showPack(String id) {
        RecyclerView menu = store.getView().findViewById(R.id.sticker_menu);
        // The row index comes from a fixed id order and matches only while all four rows are laid
        // out as children of the RecyclerView.
        menu.getChildAt(Arrays.asList("recently-used", "cats", "hearts", "stars").indexOf(id)).performClick();
        settle(3);
        return page(id);
    }

    private Fragment page(String id) {
        // Pages are tagged with their pack id, so the lookup follows a page when it changes type
        // after an install.
        return store.getChildFragmentManager().findFragmentByTag(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
