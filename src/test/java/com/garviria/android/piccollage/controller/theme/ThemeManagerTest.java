/*
 * Checks ThemeManager, reached through its shared instance, on which theme ids allow washi tape
 * and on how applyTheme settles a config's theme. applyTheme writes the chosen theme back into the
 * MagicConfig it is given, so the tests read theme.config after the call. An unknown id falls back
 * to theme 1, and an image-derived theme sets a tiled background from the bundled backgrounds.
 */
package com.garviria.android.piccollage.controller.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /**
     * A 320 by 320 collage with one image scrap whose source is url, which is enough for a theme
     * that reads a photo.
     */
    private static Collage onePhoto(String url) {
        Collage collage = Collage.create(320, 320);
        ImageScrapModel photo = ImageScrapModel.newEmptyInstance();
        photo.getImage().setSourceUrl(url);
        collage.addScrap(photo);
        return collage;
    }

    private static MagicConfig theme(int id) {
        // The layout is fixed at 100 so only the theme id varies between tests.
        return new MagicConfig.ConfigBuilder().setPickedThemeId(id).setLayoutAlgorithmId(100).build();
    }

    @Test
    public void onlyThemesWithWashiTapeAllowIt() {
        ThemeManager themes = ThemeManager.getInstance();
        assertTrue(themes.hasWashiTape(1));
        assertFalse(themes.hasWashiTape(2));
        // The image-derived themes and unknown ids have no tape.
        assertFalse(themes.hasWashiTape(10));
        assertFalse(themes.hasWashiTape(11));
        assertFalse(themes.hasWashiTape(999));
    }

    @Test
    public void anUnknownThemeIsTheFirstOneAndAnImageThemeTakesAPattern() {
        MagicConfig unknown = theme(999);
        ThemeManager.getInstance().applyTheme(onePhoto("file:///nowhere.jpg"), unknown);
        assertEquals(1, unknown.theme.config.getThemeId());

        // Theme 11 reads a photo's colours and takes the pattern nearest to them.
        MagicConfig fromImage = theme(11);
        Collage collage = ThemeManager.getInstance().applyTheme(onePhoto("assets://backgrounds/E2_vintage.png"), fromImage);
        assertEquals(11, fromImage.theme.config.getThemeId());
        String background = collage.getBackgroundImage().getImage().getSourceUrl();
        assertTrue(background, background.startsWith("assets://backgrounds/"));
        assertTrue(collage.getBackgroundImage().getImage().isTile());
    }
}
