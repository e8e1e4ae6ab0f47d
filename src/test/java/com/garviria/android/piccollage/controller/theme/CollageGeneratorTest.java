/*
 * Runs CollageGenerator end to end, supplying the remembered config through a lambda and
 * collecting every collage it emits. The IO scheduler is swapped for a trampoline so generation
 * runs on the test thread. The main looper is then idled so deliveries posted there reach the
 * subscriber before the assertions. The tests check that one photo yields every preset among the
 * twenty, and that a remembered style leads the list.
 */
package com.garviria.android.piccollage.controller.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.PhotoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CollageGeneratorTest {
    private static final PhotoInfo PHOTO = new PhotoInfo("file:///sdcard/a.jpg", 1200, 900);

    @Before
    public void generateInPlace() {
        // Work scheduled on the IO scheduler now runs at once on the calling thread, so generation
        // finishes inside subscribe.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Removes the trampoline handler so later tests get the default schedulers back.
        RxJavaPlugins.reset();
    }

    private static List<Collage> generate(List<PhotoInfo> photos, MagicConfig saved) {
        // The 20 matches the collage counts asserted below; the lambda returns the saved config,
        // which is null when nothing is remembered.
        CollageGenerator generator = new CollageGenerator(photos, 20, () -> saved);
        List<Collage> collages = new ArrayList<>();
        generator.getCollages().subscribe(collages::addAll);
        // Runs whatever was posted to the main looper, so deliveries queued there reach the list
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return collages;
    }

    @Test
    public void onePhotoGetsEveryPresetOnceAndRandomStylesForTheRest() {
        List<Collage> collages = generate(Collections.singletonList(PHOTO), null);

        assertEquals(20, collages.size());
        Set<String> presets = new HashSet<>();
        for (Collage collage : collages) {
            String theme = collage.getConfigMap().get("theme_actually_picked");
            if (theme.startsWith("preset-single-")) {
                assertEquals("preset-single", collage.getConfigMap().get("layout_algorithm"));
                presets.add(theme);
            } else {
                assertNotEquals("preset-single", collage.getConfigMap().get("layout_algorithm"));
            }
        }
        // Each preset theme name is collected in a set, so matching ThemeLibrary.count() shows
        // that every preset appeared.
        assertEquals(ThemeLibrary.count(), presets.size());
    }

    @Test
    public void theRememberedStyleComesFirst() {
        MagicConfig saved = new MagicConfig.ConfigBuilder().setCanvasType(2).setPickedThemeId(4)
                .setLayoutAlgorithmId(102).setGridBorderRatio(0f).setRecommendType(201).build();

        List<Collage> several = generate(Arrays.asList(PHOTO, PHOTO, PHOTO), saved);
        assertEquals(20, several.size());
        assertEquals(saved.toMap(), several.get(0).getConfigMap());
        assertEquals("recommend", several.get(0).getConfigMap().get("type"));

        // With one photo the remembered style comes on top of the twenty.
        List<Collage> single = generate(Collections.singletonList(PHOTO), saved);
        // Twenty generated collages plus the remembered one in front gives 21. With several
        // photos, the remembered style takes one of the twenty places instead.
        assertEquals(21, single.size());
        assertEquals(saved.toMap(), single.get(0).getConfigMap());
    }
}
