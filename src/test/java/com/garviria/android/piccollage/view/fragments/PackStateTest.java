/*
 * Builds the store's pack list from a fixed JSON of three packs, with "cats" recorded as
 * installed, and runs it through StickerStoreFragment.packsOnDevice. The first test checks the
 * type and lock state of each entry, that a watched video unlocks the video pack, and that the
 * pack keeps its concrete type across a Parcel round trip. The second test reads the same entries
 * through BundleFragment.BundlePreviewModel for price text, button text and the watch-video
 * switch. Both tests start from packsWithCatsInstalled and write the same per-pack "watched"
 * preference key.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.garviria.android.piccollage.controller.action.VideoAdAction;
import com.garviria.android.piccollage.model.InstalledBundle;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * How a store pack shows on this device, and what its preview page reads in each state.
 */
@RunWith(RobolectricTestRunner.class)
public class PackStateTest {
    /**
     * Three packs: a free one, one priced 0.99, and a free one whose unlock is by video.
     */
    private static final String PACKS = "[{\"id\":\"cats\",\"price\":0},{\"id\":\"hearts\",\"price\":0.99},"
            + "{\"id\":\"stars\",\"price\":0,\"unlock\":\"video\"}]";
    private final Application app = RuntimeEnvironment.getApplication();

    private List<PCBundle> packsWithCatsInstalled() {
        // The install is recorded before the conversion, because packsOnDevice decides each
        // entry's type from what is installed.
        ConfigPreferences.saveInstalledBundle(app, "cats");
        List<PCBundle> store = new Gson().fromJson(PACKS, new TypeToken<List<PCBundle>>() {
        }.getType());
        // The result holds one more entry than the store JSON: recent stickers come first, then
        // the packs in store order.
        return StickerStoreFragment.packsOnDevice(app, store);
    }

    @Test
    public void packsAreRecentInstalledToUnlockByVideoOrToGet() {
        List<PCBundle> packs = packsWithCatsInstalled();
        // Index 0 is the recent stickers, so each store pack sits one index later than in the
        // JSON.
        assertTrue(packs.get(0) instanceof RecentStickersBundle);

        InstalledBundle cats = (InstalledBundle) packs.get(1);
        // The installed free pack is neither standard nor locked and carries no action.
        assertFalse(cats.isStandard() || cats.isLocked());
        assertNull(cats.getAction());

        PCBundle hearts = packs.get(2);
        // The paid pack stays a plain PCBundle that is neither installed nor free, and it is
        // locked.
        assertFalse(hearts.isInstalled() || hearts.isFree());
        assertTrue(hearts.isLocked());

        InstalledBundle stars = (InstalledBundle) packs.get(3);
        // The video pack becomes an InstalledBundle that is standard and locked, with a
        // VideoAdAction as its unlock; its watched flag is keyed "pref_video_watched_" plus the
        // pack id.
        assertTrue(stars.isStandard() && stars.isLocked());
        assertTrue(stars.getAction() instanceof VideoAdAction);
        ConfigPreferences.putBoolean(app, "pref_video_watched_stars", true);
        // isLocked reads the preference on each call, so the same object unlocks as soon as the
        // flag is set.
        assertFalse(stars.isLocked());

        // A page's pack travels in its arguments as what it is.
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the concrete class, so readParcelable can rebuild an
        // InstalledBundle rather than the base type, given a class loader that can find it.
        parcel.writeParcelable(stars, 0);
        // Writing leaves the position at the end, so it is rewound before reading.
        parcel.setDataPosition(0);
        InstalledBundle copy = parcel.readParcelable(PCBundle.class.getClassLoader());
        assertTrue(copy.isStandard() && copy.getAction() instanceof VideoAdAction);
    }

    @Test
    public void previewReadsPriceButtonAndWatchVideoByState() {
        List<PCBundle> packs = packsWithCatsInstalled();
        // The model is built with a null first argument, straight from the pack.
        BundleFragment.BundlePreviewModel hearts = new BundleFragment.BundlePreviewModel(null, packs.get(2));
        assertEquals("0.99", hearts.getPriceText());
        // A custom price text takes the place of the pack's own price.
        hearts.setCustomPriceText("$0.99");
        assertEquals("$0.99", hearts.getPriceText());
        assertEquals(R.string.download, hearts.getButtonTextRes());
        // Watch video never shows for a pack not on the device.
        hearts.setWatchVideoEnabled(true);
        assertFalse(hearts.getWatchVideoEnabled());

        BundleFragment.BundlePreviewModel stars = new BundleFragment.BundlePreviewModel(null, packs.get(3));
        // A zero price reads as "Free".
        assertEquals("Free", stars.getPriceText());
        assertEquals(R.string.watch_video, stars.getButtonTextRes());
        assertTrue(stars.getWatchVideoEnabled());
        // Once the video is watched, the same model's button turns to download.
        ConfigPreferences.putBoolean(app, "pref_video_watched_stars", true);
        assertEquals(R.string.download, stars.getButtonTextRes());
        // A model built after the watch starts with watch video off.
        assertFalse(new BundleFragment.BundlePreviewModel(null, packs.get(3)).getWatchVideoEnabled());
    }
}
