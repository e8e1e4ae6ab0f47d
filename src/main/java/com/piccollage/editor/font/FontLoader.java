/*
 * Builds a typeface from an asset font file, falling back to the default typeface; a new typeface
 * is created on every call.
 */
package com.piccollage.editor.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * Loads text scrap fonts from assets/fonts/&lt;name&gt;. A missing name or file gives the default
 * typeface.
 */
public class FontLoader {

    public static Typeface getTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }
}
