/*
 * Static entry point with no state of its own: create returns a new collage and leaves base
 * unchanged, since every step works on the copy.
 */
package com.garviria.android.piccollage.controller;

import com.garviria.android.piccollage.controller.theme.LayoutHelper;
import com.garviria.android.piccollage.controller.theme.MagicConfig;
import com.garviria.android.piccollage.controller.theme.MagicTextGenerator;
import com.garviria.android.piccollage.controller.theme.StickerLayouter;
import com.garviria.android.piccollage.controller.theme.ThemeApplier;
import com.garviria.android.piccollage.controller.theme.ThemeLibrary;
import com.garviria.android.piccollage.controller.theme.ThemeManager;
import com.garviria.android.piccollage.model.Collage;

import org.json.JSONException;

/**
 * Makes one magic collage from the picked photos and one config. The base collage, shared by every config, is
 * copied first. A preset config (layout 103) hands the copy to its ThemeLibrary preset; any other runs the theme
 * steps in the order each needs: the canvas size (the layouts read the bounds), the colour theme (it sets
 * config.theme, which the text and the stickers read), the title text (the grid layout places it), the layout,
 * then the washi tape (it sits on the photos where the layout put them). The result carries the config's map.
 */
public class MagicCollageFactory {

    public static Collage create(Collage base, MagicConfig config) {
        Collage collage = copy(base);
        // The preset path returns the collage to use, which may be a different object from the
        // copy.
        if (config.layoutAlgorithmId == 103) {
            collage = new ThemeLibrary().decorate(collage, config);
        } else {
            // These steps change the copy in place and return nothing; the order is what carries
            // each step's result to the next.
            new ThemeApplier().apply(collage, config);
            ThemeManager.getInstance().applyTheme(collage, config);
            new MagicTextGenerator().applyMagicText(collage, config);
            new LayoutHelper().layout(collage, config);
            new StickerLayouter().decorate(collage, config);
        }
        // Set last, replacing the map copied from base, so the result records the config that made
        // it.
        collage.setConfigMap(config.toMap());
        return collage;
    }

    /**
     * A deep copy, through the collage's own document.
     */
    private static Collage copy(Collage collage) {
        try {
            // A round trip through the JSON document gives an independent copy; the config map is
            // set on it separately.
            Collage copy = Collage.fromJson(collage.toJson());
            copy.setConfigMap(collage.getConfigMap());
            return copy;
        } catch (JSONException e) {
            // A collage whose own JSON fails to parse stops create with an unchecked exception, so
            // callers declare nothing.
            throw new IllegalStateException("the collage can't be read back from its own document", e);
        }
    }
}
