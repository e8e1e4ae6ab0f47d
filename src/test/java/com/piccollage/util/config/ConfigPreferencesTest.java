/*
 * Checks ConfigPreferences' map, flag, string-set and observable helpers against the
 * SharedPreferences of Robolectric's test application. Robolectric starts each test with empty
 * preferences. Both the empty map in the first test and the −1 collage id in the last depend on
 * that.
 */
package com.piccollage.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class ConfigPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadMapGivesAnEmptyMapWhenNothingIsSaved() {
        Map<String, String> map = ConfigPreferences.loadMap(context, "pref_magic_parameters_single_photo");

        assertTrue(map.isEmpty());
    }

    @Test
    public void savedMapIsLoadedBackUnderItsOwnKey() {
        Map<String, String> saved = new HashMap<>();
        saved.put("canvas_type", "1");
        saved.put("theme_id", "5");

        ConfigPreferences.saveMap(context, "pref_magic_parameters_multiple_photo", saved);

        assertEquals(saved, ConfigPreferences.loadMap(context, "pref_magic_parameters_multiple_photo"));
        // A map saved under one key does not show up under another.
        assertTrue(ConfigPreferences.loadMap(context, "pref_magic_parameters_single_photo").isEmpty());
    }

    @Test
    public void storeBadgeEmitsItsValueThenEachChangeUntilDisposed() {
        // test() subscribes at once. The first value, true, comes from subscribing with nothing
        // saved.
        TestObserver<Boolean> badge = ConfigPreferences.observeStoreBadge(context).test();

        ConfigPreferences.setBadgeVisible(context, false);
        ConfigPreferences.setBadgeVisible(context, true);
        badge.dispose();
        ConfigPreferences.setBadgeVisible(context, false);

        // The false set after dispose is not seen, so there are only three values.
        badge.assertValues(true, false, true);
    }

    @Test
    public void installedBundlesAndFlagsAreKept() {
        ConfigPreferences.saveInstalledBundle(context, "a");
        ConfigPreferences.saveInstalledBundle(context, "b");
        ConfigPreferences.putBoolean(context, "key_first_open_user", true);

        // Two different names give a set of size 2.
        assertEquals(2, ConfigPreferences.getPreferences(context)
                .getStringSet("pref_installed_bundles", null).size());
        assertTrue(ConfigPreferences.getFlag(context, "key_first_open_user"));
        // With no collage id saved, −1 comes back.
        assertEquals(-1, ConfigPreferences.getLastCollageId(context));
    }
}
