/*
 * Serves as the home feed's inputs. getTemplateKey gives the variant fixed when the tracker was
 * built, while getTemplateWidgetIds and getTabIndex follow later writes of the variant preference
 * through a subject fed by the preference listener. The first tracker built when no variant is
 * stored draws one and stores it, so every later tracker reads the same value. release must be
 * called once the feed is done, to unregister the listener and complete both streams.
 */
package com.garviria.android.piccollage.lib.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.view.fragments.main.MainGalleryContract;
import com.piccollage.util.config.ConfigPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Decides which start page (variant of the home feed) the user sees, and feeds the home feed's inputs for it. A user
 * who opens the app for the first time is put in one of the start page experiments; everybody else sees the original
 * start page. The variant is kept in the app's preferences, so a user keeps it; a change of it reaches an open feed
 * until {@link #release()}.
 */
public class FirstOpenTracker implements MainGalleryContract.MainGalleryInputs {
    public static final String VARIANT_ORIGINAL = "original";
    /** Story pager of the four ways to start a collage. */
    public static final String VARIANT_STORY = "experiment_b";
    /** Endless carousel of the four ways, with tabs. */
    public static final String VARIANT_CAROUSEL = "experiment_c";
    /** Three start buttons and four template tiles. */
    public static final String VARIANT_TEMPLATES = "experiment_d";
    /** The preference that holds the user's variant. */
    public static final String PREF_VARIANT = "pref_start_page_variant";

    /**
     * The variants a first-open user is drawn from, each with a chance of 1/3; the original is not
     * among them.
     */
    private static final String[] EXPERIMENTS = {VARIANT_STORY, VARIANT_CAROUSEL, VARIANT_TEMPLATES};
    /** The widgets around every variant's buttons: the header with the menu button, and the footer. */
    private static final int HEADER = 1;
    private static final int FOOTER = 4;
    /** The native ad takes the slot of the second promotion. */
    private static final int NATIVE_AD_SLOT = 1;

    private final SharedPreferences prefs;
    private final String variant;
    /**
     * A PublishSubject has no current value: subscribers get only the changes made after they
     * subscribe, which is why the starting variant comes from getTemplateKey.
     */
    private final PublishSubject<String> variantChanges = PublishSubject.create();
    /**
     * The listener is kept in a field because SharedPreferences holds its listeners only weakly;
     * an anonymous listener passed straight in could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener variantListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences changed, String key) {
                    if (PREF_VARIANT.equals(key)) {
                        // Reads the new value from the changed preferences; a removed preference
                        // reads as the original variant.
                        variantChanges.onNext(changed.getString(PREF_VARIANT, VARIANT_ORIGINAL));
                    }
                }
            };

    public FirstOpenTracker(Context context, boolean isFirstOpenUser) {
        prefs = ConfigPreferences.getPreferences(context);
        String stored = prefs.getString(PREF_VARIANT, null);
        if (stored == null) {
            // The draw runs only while nothing is stored. Every later start finds the stored
            // value, so the draw and the analytics event happen once for as long as the preference
            // is kept.
            stored = isFirstOpenUser ? EXPERIMENTS[new Random().nextInt(EXPERIMENTS.length)] : VARIANT_ORIGINAL;
            // apply writes to disk in the background, but the new value is visible in memory at
            // once, to this tracker and to later ones.
            prefs.edit().putString(PREF_VARIANT, stored).apply();
            AnalyticsEvents.logStartPageExp(stored);
        }
        variant = stored;
        prefs.registerOnSharedPreferenceChangeListener(variantListener);
    }

    /**
     * Stops reporting variant changes.
     */
    public void release() {
        prefs.unregisterOnSharedPreferenceChangeListener(variantListener);
        // After completion the subject emits nothing more, and a later subscriber receives only
        // the completion.
        variantChanges.onComplete();
    }

    /**
     * The widget ids of the variant's start page, from the top: header, the variant's buttons, footer. An unknown
     * variant gets the original page.
     */
    public static List<Integer> getWidgetIds(String key) {
        // For example, the templates variant gives [1, 22, 24, 4] and the original gives [1, 10,
        // 4].
        List<Integer> ids = new ArrayList<>();
        ids.add(HEADER);
        ids.addAll(getButtonIds(key));
        ids.add(FOOTER);
        return ids;
    }

    /**
     * The bottom bar of the variant: 0 for the original one, 1 for the experiments' one.
     */
    public static int getSelectedIndex(String key) {
        // Any of the three experiments gives 1; the original or an unknown key gives 0.
        return Arrays.asList(EXPERIMENTS).contains(key) ? 1 : 0;
    }

    private static List<Integer> getButtonIds(String key) {
        if (VARIANT_STORY.equals(key)) {
            return Arrays.asList(20);
        } else if (VARIANT_CAROUSEL.equals(key)) {
            return Arrays.asList(21);
        } else if (VARIANT_TEMPLATES.equals(key)) {
            return Arrays.asList(22, 24);
        }
        // The original variant and any unknown key share these buttons.
        return Arrays.asList(10);
    }

    @Override
    public String getTemplateKey() {
        // The variant read at construction; it does not follow later preference changes.
        return variant;
    }

    /**
     * The buttons of the new variant, each time the variant changes.
     */
    @Override
    public Observable<List<Integer>> getTemplateWidgetIds() {
        // Emits only the buttons, without the header and footer that getWidgetIds adds around
        // them.
        return variantChanges.map(FirstOpenTracker::getButtonIds);
    }

    /**
     * The bottom bar of the new variant, each time the variant changes.
     */
    @Override
    public Observable<Integer> getTabIndex() {
        return variantChanges.map(FirstOpenTracker::getSelectedIndex);
    }

    /**
     * Every variant shows the header.
     */
    @Override
    public Observable<Boolean> getLoggedIn() {
        // Emits a single true and completes at once.
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> getNativeAdIndex() {
        // Always the same slot, whatever the variant.
        return Observable.just(NATIVE_AD_SLOT);
    }
}
