/*
 * Keeps the row's five views in step with one observable view model. Setting the model, or a
 * property change on it, sets bits in dirtyFlags, and requestRebind schedules executeBindings.
 * That pass reads and clears the bits under the same lock that sets them, then refreshes only the
 * views the bits call for.
 */
package com.garviria.android.piccollage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.android.piccollage.view.adapters.StickerMenuAdapter;
import com.garviria.piccollage.picola.BR;

/**
 * The binding of layout sticker_menu_item (a row of the sticker store's pack menu) to its viewModel: the pack's
 * cover, its name (which follows displayName), whether it is locked, and whether a locked one is free.
 */
public class StickerMenuItemBinding extends ViewDataBinding {
    public final ImageView coverImage;
    public final TextView nameText;
    public final TextView lockedText;
    public final TextView freeText;
    private final LinearLayout root;
    private StickerMenuAdapter.BundleItemViewModel viewModel;
    /** 0x1: a new view model, 0x2: its display name, 0x4: everything. */
    private long dirtyFlags = -1;

    public StickerMenuItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of watched fields: only the view model, local field 0, is observed.
        super(bindingComponent, root, 1);
        // The layout's tagged views come back in order: the root first, then cover, name, locked
        // and free. Clearing each tag afterwards removes the binding markers.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, null, null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.coverImage = (ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.lockedText = (TextView) bindings[3];
        this.lockedText.setTag(null);
        this.freeText = (TextView) bindings[4];
        this.freeText.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with the everything bit and schedules the first full
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setViewModel(StickerMenuAdapter.BundleItemViewModel viewModel) {
        // Registers the model as local field 0, so its property changes reach onFieldChange;
        // registering a new model replaces the watch on the old one.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.viewModel) {
            setViewModel((StickerMenuAdapter.BundleItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is watched, so any other field is not this binding's
        // to handle.
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            // A change of all properties is treated like a new model, so every view is refreshed;
            // a displayName change refreshes only the name.
            if (fieldId == BR._all) {
                dirtyFlags |= 0x1L;
                return true;
            }
            if (fieldId == BR.displayName) {
                dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taking and clearing the bits in one locked step keeps a change that arrives during
            // this pass for the next pass.
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        StickerMenuAdapter.BundleItemViewModel viewModel = this.viewModel;
        if ((flags & 0x7L) != 0) {
            // The mask 0x7 holds every bit, so the name is refreshed on a new model, a displayName
            // change or a full pass.
            TextViewBindingAdapter.setText(nameText, viewModel != null ? viewModel.getDisplayName() : null);
        }
        // The mask 0x5 leaves out the displayName bit, so cover and lock state change only on a
        // new model or a full pass. A null model hides both labels.
        if ((flags & 0x5L) != 0) {
            String coverUrl = viewModel != null ? viewModel.getCoverUrl() : null;
            // With no cover URL the image view keeps whatever it showed before.
            if (coverUrl != null) {
                StickerMenuAdapter.loadPackThumbnail(coverImage, coverUrl);
            }
            boolean locked = viewModel != null && viewModel.isLocked();
            lockedText.setVisibility(locked ? View.VISIBLE : View.GONE);
            // A pack the user has is not offered as free.
            freeText.setVisibility(locked && viewModel.isFree() ? View.VISIBLE : View.GONE);
        }
    }

    public static StickerMenuItemBinding bind(View root, DataBindingComponent bindingComponent) {
        // Layout inflation tags the root with this name, and any other view is refused.
        if (!"layout/sticker_menu_item_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new StickerMenuItemBinding(bindingComponent, root);
    }
}
