/*
 * Shows or hides three views of the magic picker screen from a MagicPickerActivity.ButtonState:
 * doneEnabled drives titleText, leftEnabled drives imagePreviewBadge and rightEnabled drives
 * imageThumbBadge. setMagicPicker stores the state and observes it as slot 0. Its property
 * notifications then come back through onFieldChange and onChangeMagicPicker, which only record
 * dirty bits. requestRebind schedules executeBindings, which takes and clears the bits under the
 * lock and updates only the views whose mask matches. mDirtyFlags is the state shared between
 * these paths and is read and written only inside synchronized (this).
 */
package com.garviria.android.piccollage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.activities.MagicPickerActivity;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class ActivityMagicPickerBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts with bindings of their own.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each id-only view to its slot in the array that mapBindings fills. Slots 0 to 3 hold
     * the views that carry binding expressions.
     */
    private static final SparseIntArray sViewsWithIds;

    // Views that only have an id map to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview_root, 4);
        sViewsWithIds.put(R.id.list_preview_large, 5);
        sViewsWithIds.put(R.id.list_preview_thumb, 6);
        sViewsWithIds.put(R.id.btn_back, 7);
    }

    public final ImageView btnBack;
    public final TextView titleText;
    public final ImageView imagePreviewBadge;
    public final ImageView imageThumbBadge;
    /**
     * listPreviewLarge, listPreviewThumb, pickerContainer and btnBack are exposed for callers, and
     * executeBindings never touches them.
     */
    public final DiscreteScrollView listPreviewLarge;
    public final RecyclerView listPreviewThumb;
    public final FrameLayout pickerContainer;
    /**
     * Null until setMagicPicker is called. executeBindings reads a local copy of it on each pass.
     */
    private MagicPickerActivity.ButtonState magicPicker;
    /**
     * Starts with every bit set. The constructor's invalidateAll() call replaces this with 0x10 before any
     * binding pass uses it.
     */
    private long mDirtyFlags = -1;
    /**
     * Slot 0, the root view of the layout.
     */
    private final FrameLayout previewRoot;

    public ActivityMagicPickerBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects. The button state is the only one, at slot 0.
        super(bindingComponent, root, 1);
        // Fills an array of 8 view slots from the tree under root.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnBack = (ImageView) bindings[7];
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.imagePreviewBadge = (ImageView) bindings[1];
        this.imagePreviewBadge.setTag(null);
        this.imageThumbBadge = (ImageView) bindings[2];
        this.imageThumbBadge.setTag(null);
        this.listPreviewLarge = (DiscreteScrollView) bindings[5];
        this.listPreviewThumb = (RecyclerView) bindings[6];
        this.previewRoot = (FrameLayout) bindings[0];
        this.previewRoot.setTag(null);
        this.pickerContainer = (FrameLayout) bindings[4];
        // Stores this binding on root so that it can later be found from the view.
        setRootTag(root);
        // Called last, after every final field is set, so the first binding pass finds all views
        // in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. 0x10 is part of every mask tested in executeBindings(), so this bit
            // alone forces all three views to refresh.
            mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings instead of running it during this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass clears the flags.
            return mDirtyFlags != 0;
        }
    }

    /**
     * A null state is accepted. In that case executeBindings() treats every flag as false and hides all three
     * views with GONE.
     */
    public void setMagicPicker(MagicPickerActivity.ButtonState magicPicker) {
        // Moves observation to the new state, so notifications from a replaced state stop reaching
        // onFieldChange. A null state leaves slot 0 unobserved.
        updateRegistration(0, magicPicker);
        this.magicPicker = magicPicker;
        synchronized (this) {
            // 0x1 is in all three view masks, so a new state refreshes all three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.magicPicker);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.magicPicker is accepted. The cast throws ClassCastException if the value is of
        // another type.
        switch (variableId) {
            case BR.magicPicker:
                setMagicPicker((MagicPickerActivity.ButtonState) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, so any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeMagicPicker((MagicPickerActivity.ButtonState) object, fieldId);
        }
        return false;
    }

    /**
     * Field ids _all, leftEnabled, rightEnabled and doneEnabled set bits 0x1, 0x2, 0x4 and 0x8. Any other id
     * returns false and marks nothing dirty.
     */
    private boolean onChangeMagicPicker(MagicPickerActivity.ButtonState magicPicker, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.leftEnabled: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.rightEnabled: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.doneEnabled: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and the clear happen together under the lock. A change that arrives
            // mid-pass therefore sets new bits and asks for another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so that every view in this pass sees the same state, even if setMagicPicker
        // runs meanwhile.
        MagicPickerActivity.ButtonState magicPicker = this.magicPicker;
        int rightVisibilityMagicPicker = 0;
        int leftVisibilityMagicPicker = 0;
        boolean doneEnabledMagicPicker = false;
        int doneVisibilityMagicPicker = 0;
        boolean leftEnabledMagicPicker = false;
        boolean rightEnabledMagicPicker = false;

        // Each inner mask is one field bit plus 0x1 (whole state replaced) and 0x10 (full rebind).
        // Example: a change to doneEnabled sets 0x8, which matches only 0x19, so only titleText is
        // updated.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                doneEnabledMagicPicker = magicPicker != null ? magicPicker.getDoneEnabled() : false;
            }
            if ((dirtyFlags & 0x13L) != 0) {
                leftEnabledMagicPicker = magicPicker != null ? magicPicker.getLeftEnabled() : false;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                rightEnabledMagicPicker = magicPicker != null ? magicPicker.getRightEnabled() : false;
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (doneEnabledMagicPicker) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }

                // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
                // Example: doneEnabled true gives VISIBLE, and false gives GONE.
                doneVisibilityMagicPicker = doneEnabledMagicPicker ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (leftEnabledMagicPicker) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }

                leftVisibilityMagicPicker = leftEnabledMagicPicker ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (rightEnabledMagicPicker) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }

                rightVisibilityMagicPicker = rightEnabledMagicPicker ? View.VISIBLE : View.GONE;
            }
        }

        // Views are changed outside the lock. Only the snapshot in dirtyFlags decides which views
        // are touched.
        if ((dirtyFlags & 0x19L) != 0) {
            this.titleText.setVisibility(doneVisibilityMagicPicker);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.imagePreviewBadge.setVisibility(leftVisibilityMagicPicker);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.imageThumbBadge.setVisibility(rightVisibilityMagicPicker);
        }
    }

    public static ActivityMagicPickerBinding bind(View root, DataBindingComponent bindingComponent) {
        // The root must carry the tag of this layout. Any other tag, or none, throws a
        // RuntimeException that names the tag found.
        if (!"layout/activity_magic_picker_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityMagicPickerBinding(bindingComponent, root);
    }
}
