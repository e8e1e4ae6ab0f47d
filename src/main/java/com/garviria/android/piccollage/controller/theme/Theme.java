/*
 * Holds one theme's settings as read from JSON by Gson, with each field bound to its serialized
 * name. Colours are stored as hex strings; the two text colour getters parse them into ARGB ints
 * on every call, while the border colour is returned as the stored string. create builds a theme
 * from int colours, and hasWashiTape tells callers whether the washi fields are worth reading.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.piccollage.model.Size;

public class Theme {
    @Expose
    @SerializedName("theme_id")
    private int themeId;

    @Expose
    @SerializedName("border_color")
    private String borderColor;

    @Expose
    @SerializedName("text_background_color")
    private String textBackgroundColor;

    @Expose
    @SerializedName("text_color")
    private String textColor;

    @Expose
    @SerializedName(value = "background_path")
    private String backgroundPath;

    @Expose
    @SerializedName(value = "font_name")
    private String fontName;

    @Expose
    @SerializedName(value = "washi_tape")
    private String washiTape;

    @Expose
    @SerializedName(value = "washi_tape_size")
    private Size washiTapeSize;

    public String getBorderColor () {
        return borderColor;
    }

    public int getTextBackgroundColor () {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise, so
        // a bad colour in the JSON surfaces here rather than at load time.
        return Color.parseColor(textBackgroundColor);

    }

    public int getTextColor () {
        return Color.parseColor(textColor);
    }

    public String getBackgroundPath () {
        return backgroundPath;

    }

    public String getFontName () {
        return fontName;
    }

    public String getWashiTape () {
        return washiTape;
    }

    public int getThemeId () {
        return themeId;
    }

    public static Theme create (int themeId,
                                int borderColor,
                                int textBackgroundColor,
                                int textColor,
                                String backgroundPath,
                                String fontName) {
        Theme theme = new Theme ();
        theme.themeId = themeId;
        // Masking with 0xFFFFFF drops the alpha byte before formatting six hex digits, e.g.
        // 0x80FF0000 becomes "#FF0000"; parsing that back gives an opaque colour, so any alpha
        // passed in is lost.
        theme.borderColor = String.format ("#%06X", 0xFFFFFF & borderColor);
        theme.textBackgroundColor = String.format ("#%06X", 0xFFFFFF & textBackgroundColor);
        theme.textColor = String.format ("#%06X", 0xFFFFFF & textColor);
        theme.backgroundPath = backgroundPath;
        theme.fontName = fontName;
        // washiTape and washiTapeSize stay null here, so hasWashiTape returns false for every
        // theme built by create.
        return theme;
    }

    public Size getWashiTapeSize () {
        return washiTapeSize;
    }

    public boolean hasWashiTape ()
    {
        return !TextUtils.isEmpty (washiTape);
    }
}
