/*
 * Gson wrapper whose "list" key holds theme entries; the list starts empty and getThemes returns
 * it directly.
 */
package com.garviria.android.piccollage.controller.theme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThemeList {
    @Expose
    @SerializedName(value = "list")
    private List<Theme> themes = new ArrayList<> ();

    public List<Theme> getThemes () {
        return themes;
    }
}
