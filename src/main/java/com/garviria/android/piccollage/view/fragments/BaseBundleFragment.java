/*
 * Shows one sticker pack, read from the "bundle" argument, as a four-column grid, and turns a tap
 * into a pick only when the host activity implements OnStickerPickedListener. Subclasses call
 * initView with their inflated root, can override onItemClicked to handle taps differently, and
 * can ask for confirmation through showConfirmDialog before getting the pack.
 */
package com.garviria.android.piccollage.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Checkable;

import com.garviria.android.piccollage.controller.ItemSelectionController;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.view.adapters.BundleItemAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.RecyclerViewWithTopSeparator;

/**
 * A page of the sticker store: one pack (the "bundle" argument) and the grid of its stickers. A tap on a sticker
 * picks it for the activity, when the activity takes stickers (the editor); a page may ask otherwise.
 */
public class BaseBundleFragment extends Fragment implements BundleItemAdapter.BundleItemListener {
    /**
     * Column count of the sticker grid's GridLayoutManager.
     */
    private static final int GRID_COLUMNS = 4;

    /** An activity that takes the stickers picked from the packs. */
    public interface OnStickerPickedListener {
        void onStickerPicked(BundleItem sticker);
    }

    protected PCBundle bundle;
    protected BundleItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a parcelable under "bundle";
        // without arguments this line throws, and the pack is needed by initView and
        // showConfirmDialog.
        bundle = getArguments().getParcelable("bundle");
    }

    /**
     * Shows the pack's stickers in the root's sticker grid.
     *
     * @param showSeparator whether the grid draws its line across the top once scrolled
     */
    void initView(View root, boolean showSeparator) {
        RecyclerViewWithTopSeparator grid = root.findViewById(R.id.sticker_gridview);
        grid.setIsShowSeparator(showSeparator);
        grid.setLayoutManager(new GridLayoutManager(root.getContext(), GRID_COLUMNS));
        adapter = new BundleItemAdapter(this);
        // The adapter is filled from the pack once here; a later change to the pack's items is not
        // passed on to the grid.
        adapter.setItems(bundle.getItems());
        grid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BundleItem item, Checkable checkable) {
        // Delegating to the protected method lets subclasses replace the pick behaviour without
        // touching the adapter callback.
        onItemClicked(item, checkable);
    }

    /**
     * A sticker picked: it shows checked, becomes the newest recent sticker and goes to the activity.
     */
    protected void onItemClicked(BundleItem item, Checkable cb) {
        // When the host cannot take stickers, the tap does nothing: the item is neither selected
        // nor marked nor recorded as recent.
        if (!(getActivity() instanceof OnStickerPickedListener)) {
            return;
        }
        // The controller's selection and the checked mark are set before the item is added to the
        // recents and handed over, so the grid already shows the pick when the activity reacts.
        ItemSelectionController.getInstance().select(item);
        cb.setChecked(true);
        RecentStickersBundle.addRecent(getContext(), item);
        ((OnStickerPickedListener) getActivity()).onStickerPicked(item);
    }

    /**
     * Asks whether to get the pack; yes runs onConfirm.
     */
    void showConfirmDialog(DialogInterface.OnClickListener onConfirm) {
        // The message is the string resource formatted with the pack's name; cancel has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.get_sticker_pack, bundle.getBundleName()))
                .setPositiveButton(android.R.string.ok, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Both promotion callbacks are empty here, so a pack page shows or handles no promotions
     * unless a subclass overrides them.
     */
    @Override
    public void onPromotionShown(String promotionId) {
    }

    @Override
    public void onPromotionClick(String url) {
    }
}
