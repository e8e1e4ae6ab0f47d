/*
 * Round-trips MagicConfig through its string map and checks the store that remembers a config. The
 * map writes readable names for the numeric ids, and fromMap must rebuild the config from those
 * strings. This includes a preset, whose theme id is offset by PRESET_THEME_OFFSET and written as
 * its preset number. MagicConfigStore returns nothing until a config is saved, and it returns a
 * saved config for the single-photo store only.
 */
package com.garviria.android.piccollage.controller.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garviria.android.piccollage.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MagicConfigTest {

    @Test
    public void aConfigReadsBackFromItsMap() {
        MagicConfig poisson = new MagicConfig.ConfigBuilder().setCanvasType(1).setPickedThemeId(5).setHasText(true)
                .setLayoutAlgorithmId(100).setPoissonMinRadius(0.9f).build();
        Map<String, String> map = poisson.toMap();
        assertEquals("square", map.get("canvas_style"));
        assertEquals("poisson_sampling", map.get("layout_algorithm"));
        assertEquals("random_position", map.get("text_algorithm"));
        // fromMap must rebuild a config equal to the original from the strings alone.
        assertEquals(poisson, MagicConfig.fromMap(map));

        MagicConfig grid = new MagicConfig.ConfigBuilder().setCanvasType(2).setPickedThemeId(11)
                .setLayoutAlgorithmId(102).setGridBorderRatio(0.025f).build();
        assertEquals(grid, MagicConfig.fromMap(grid.toMap()));

        // A preset keeps its layout and its preset number.
        MagicConfig preset = new MagicConfig.ConfigBuilder().setCanvasType(1)
                .setPickedThemeId(MagicConfig.PRESET_THEME_OFFSET + 7).setLayoutAlgorithmId(103).build();
        // The id PRESET_THEME_OFFSET + 7 is written as the preset number 7, and reading it back
        // adds the offset again.
        assertEquals("preset-single-7", preset.toMap().get("theme_actually_picked"));
        MagicConfig read = MagicConfig.fromMap(preset.toMap());
        assertEquals(103, read.layoutAlgorithmId);
        assertEquals(MagicConfig.PRESET_THEME_OFFSET + 7, read.pickedThemeId);
    }

    @Test
    public void theStoreKeepsOneStyleForOnePhotoAndOneForSeveral() {
        PhotoInfo photo = new PhotoInfo("file:///sdcard/a.jpg", 1200, 900);
        MagicConfigStore single = new MagicConfigStore(Collections.singletonList(photo));
        MagicConfigStore multiple = new MagicConfigStore(Arrays.asList(photo, photo, photo));
        assertNull(single.getOption());

        MagicConfig preset = new MagicConfig.ConfigBuilder().setCanvasType(1)
                .setPickedThemeId(MagicConfig.PRESET_THEME_OFFSET + 3).setLayoutAlgorithmId(103).build();
        single.saveConfig(preset);

        MagicConfig option = single.getOption();
        assertEquals(103, option.layoutAlgorithmId);
        assertEquals(MagicConfig.PRESET_THEME_OFFSET + 3, option.pickedThemeId);
        // A remembered style comes back as a recommendation.
        assertEquals(201, option.recommendType);
        // The config saved through the single-photo store gives the several-photo store no option,
        // so the two keep separate entries.
        assertNull(multiple.getOption());
    }
}
