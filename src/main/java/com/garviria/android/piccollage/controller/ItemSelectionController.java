/*
 * Eagerly made singleton over a LinkedHashSet: select keeps the pick order and ignores an item
 * already picked, and isSelected tests membership. Both rest on BundleItem's equals and hashCode.
 */
package com.garviria.android.piccollage.controller;

import com.garviria.android.piccollage.model.gson.BundleItem;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The stickers picked from the packs while the app runs; their cells show checked.
 */
public class ItemSelectionController {
    private static final ItemSelectionController INSTANCE = new ItemSelectionController();

    private final Set<BundleItem> selected = new LinkedHashSet<>();

    public static ItemSelectionController getInstance() {
        return INSTANCE;
    }

    public void select(BundleItem item) {
        selected.add(item);
    }

    public boolean isSelected(BundleItem item) {
        return selected.contains(item);
    }
}
