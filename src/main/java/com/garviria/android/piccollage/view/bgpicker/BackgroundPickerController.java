/*
 * Builds the background picker list from a list of BundleItems and the subpath of the current
 * background. The search button always comes first with id 0. After it, each item becomes a
 * purchasable or a normal model keyed by its image subpath. The three click listeners given to the
 * constructor are attached to the models of every build.
 */
package com.garviria.android.piccollage.view.bgpicker;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.Typed2EpoxyController;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.model.gson.PurchasableBackground;

import java.util.List;

public class BackgroundPickerController extends Typed2EpoxyController<List<BundleItem>, String>{

    private OnModelClickListener<NormalBackgroundModel, BackgroundModelBase.BackgroundHolder> mBackgroundClickedListener;
    private OnModelClickListener<SearchButtonModel, SearchButtonModelBase.SearchButtonHolder> mSearchClickedListener;
    private OnModelClickListener<PurchasableBackgroundModel, PurchasableBackgroundModelBase.PurchasableBackgroundHolder> mIapBackgroundClickedListener;

    public BackgroundPickerController(OnModelClickListener<NormalBackgroundModel, BackgroundModelBase.BackgroundHolder> backgroundClickedListener,
                                      OnModelClickListener<SearchButtonModel, SearchButtonModelBase.SearchButtonHolder> searchClickedListener,
                                      OnModelClickListener<PurchasableBackgroundModel, PurchasableBackgroundModelBase.PurchasableBackgroundHolder> iapBackgroundClickedListener ) {
        // The listeners are stored once and reused on every rebuild, so each model keeps a
        // listener present and equal models can skip rebinding.
        mBackgroundClickedListener = backgroundClickedListener;
        mSearchClickedListener = searchClickedListener;
        mIapBackgroundClickedListener = iapBackgroundClickedListener;
        setFilterDuplicates(true);
    }

    @Override
    protected void buildModels(List<BundleItem> data, String currentImgSubpath) {
        new SearchButtonModel()
                .withId(0)
                .setClickListener(mSearchClickedListener)
                .addTo(this);

        // An empty list yields only the search button.
        for (int position = 0; position < data.size() ; position++) {
            BundleItem item = data.get(position);
            // Item ids come from the image subpath; a later item with a subpath already listed is
            // left out (setFilterDuplicates). Purchasable items never show a checked state.
            if (item instanceof PurchasableBackground) {
                new PurchasableBackgroundModel()
                        .withIdString(item.getImgSubpath())
                        .setBackground(((PurchasableBackground) item))
                        .setClickListener(mIapBackgroundClickedListener)
                        .addTo(this);
            } else {
                // Only the normal item whose subpath equals currentImgSubpath is checked, and a
                // null subpath checks none. Example: with current "bg/a.png" over items "bg/a.png"
                // and "bg/b.png", just the first is checked.
                new NormalBackgroundModel()
                        .withIdString(item.getImgSubpath())
                        .setBundleItem(item)
                        .setChecked(currentImgSubpath != null && currentImgSubpath.equals(item.getImgSubpath()))
                        .setClickListener(mBackgroundClickedListener)
                        .addTo(this);
            }
        }
    }
}
