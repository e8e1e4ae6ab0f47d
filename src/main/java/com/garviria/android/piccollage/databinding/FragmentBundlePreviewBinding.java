/*
 * Fills the sticker bundle preview from a BundleFragment.BundlePreviewModel: the bundle icon, name
 * and artist, the price text, the download button's label and the watch-video views. Download
 * button taps go to the model's onBuyClicked. setFragment observes the model as slot 0, so its
 * notifications reach onChangeFragment, which only records dirty bits. executeBindings takes and
 * clears those bits under the lock and refreshes the views whose mask matches. Last, it runs the
 * pending bindings of the header banner stub once that stub has been inflated.
 */
package com.garviria.android.piccollage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.util.ImageUtils;
import com.garviria.android.piccollage.view.fragments.BundleFragment;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.RecyclerViewWithTopSeparator;

public class FragmentBundlePreviewBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null because no included layout has bindings of its own.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views that only have an id map to their index in the bindings array
    static {
        // Slots 10 to 12 are id-only views. Slots 0 to 9 carry binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sticker_pack_info_container, 10);
        sViewsWithIds.put(R.id.header_banner_stub, 11);
        sViewsWithIds.put(R.id.sticker_gridview, 12);
    }

    /**
     * Wraps the ViewStub at slot 11. It has a binding of its own only after the stub is inflated.
     */
    public final ViewStubProxy headerBannerStub;
    public final ImageView stickerPackIcon;
    public final RecyclerViewWithTopSeparator stickerGrid;
    public final PercentRelativeLayout stickerPackInfoContainer;
    /**
     * countText shows the watch-video hint and is hidden when watch video is not enabled.
     */
    public final TextView countText;
    public final TextView bundleNameText;
    /**
     * descriptionText shows the model's price text.
     */
    public final TextView descriptionText;
    public final TextView createdByText;
    private final LinearLayout infoContainer;
    /**
     * The single click listener, numbered 1, for downloadButton.
     */
    private final View.OnClickListener onClickListener;
    private final View divider;
    private final TextView titleText;
    private final TextView subtitleText;
    private final Button downloadButton;
    /**
     * Null until setFragment runs.
     */
    private BundleFragment.BundlePreviewModel fragment;
    /**
     * Bit 0x1 is the model, 0x2, 0x4 and 0x8 are single fields (see onChangeFragment), and 0x10 is
     * a full rebind. Every bit is set until invalidateAll() runs.
     */
    private long mDirtyFlags = -1;

    public FragmentBundlePreviewBinding(DataBindingComponent bindingComponent, View root) {
        // One observed object: the model, at slot 0.
        super(bindingComponent, root, 1);
        // Fills 13 view slots from the tree under root.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.headerBannerStub = new ViewStubProxy((ViewStub) bindings[11]);
        // Lets the proxy tie the stub's inflated binding to this binding.
        this.headerBannerStub.setContainingBinding(this);
        this.stickerPackIcon = (ImageView) bindings[1];
        this.stickerPackIcon.setTag(null);
        this.infoContainer = (LinearLayout) bindings[0];
        this.infoContainer.setTag(null);
        this.divider = (View) bindings[5];
        this.divider.setTag(null);
        this.titleText = (TextView) bindings[6];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[7];
        this.subtitleText.setTag(null);
        this.downloadButton = (Button) bindings[8];
        this.downloadButton.setTag(null);
        this.stickerGrid = (RecyclerViewWithTopSeparator) bindings[12];
        this.stickerPackInfoContainer = (PercentRelativeLayout) bindings[10];
        this.countText = (TextView) bindings[9];
        this.countText.setTag(null);
        this.bundleNameText = (TextView) bindings[3];
        this.bundleNameText.setTag(null);
        this.descriptionText = (TextView) bindings[4];
        this.descriptionText.setTag(null);
        this.createdByText = (TextView) bindings[2];
        this.createdByText.setTag(null);
        // Stores this binding on root so that it can be found from the view later.
        setRootTag(root);
        // Created before invalidateAll(), so it exists when the 0x10 pass attaches it to downloadButton.
        this.onClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of every mask in executeBindings(), so on its own it refreshes all views and attaches
            // the listener.
            mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until a pass clears every bit.
            return mDirtyFlags != 0;
        }
    }

    /**
     * A null model is accepted. executeBindings() then hides the conditional views and passes null texts and a
     * null icon URL.
     */
    public void setFragment(BundleFragment.BundlePreviewModel fragment) {
        // Observes the new model and drops the old one, so a replaced model's notifications no
        // longer mark views dirty.
        updateRegistration(0, fragment);
        this.fragment = fragment;
        synchronized (this) {
            // 0x1 is in every mask, so a new model refreshes every bound view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.fragment is accepted. A value of another type throws ClassCastException.
        switch (variableId) {
            case BR.fragment:
                setFragment((BundleFragment.BundlePreviewModel) variable);
                return true;
        }
        return false;
    }

    public BundleFragment.BundlePreviewModel getFragment() {
        return fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The model at slot 0 is the only observed object.
        switch (localFieldId) {
            case 0:
                return onChangeFragment((BundleFragment.BundlePreviewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field ids _all, buttonTextRes, priceText and watchVideoEnabled set 0x1, 0x4, 0x2 and 0x8. Any other id
     * returns false.
     */
    private boolean onChangeFragment(BundleFragment.BundlePreviewModel fragment, int fieldId) {
        // Each field bit lets executeBindings redo one view group. Example: a priceText change
        // sets 0x2, which matches only 0x13 and rewrites descriptionText.
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.buttonTextRes: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.priceText: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.watchVideoEnabled: {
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
            // The snapshot and the clear happen under the lock, so changes made during the pass
            // set new bits and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int fragmentButtonTextRes = 0;
        String fragmentPriceText = null;
        int bundleNameVisibility = 0;
        int videoAdVisibility = 0;
        String fragmentWatchVideoHint = null;
        boolean fragmentIsVideoAdSupported = false;
        int watchVideoVisibility = 0;
        PCBundle fragmentBundle = null;
        String fragmentBundleName = null;
        String fragmentBundleArtistName = null;
        boolean fragmentWatchVideoEnabled = false;
        String fragmentBundleIcon72Url = null;
        // Read once so that the pass sees one model, even if setFragment runs meanwhile.
        BundleFragment.BundlePreviewModel fragment = this.fragment;
        boolean fragmentBundleNameEmpty = false;

        // The per-field masks are 0x13 for the price text (priceText), 0x15 for the button text
        // resource (buttonTextRes) and 0x19 for the watch-video flag (watchVideoEnabled). 0x11 has no field bit,
        // so bundle, video-ad support and hint refresh only on a new model or a full rebind.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {
                // A null model gives resource id 0.
                fragmentButtonTextRes = fragment != null ? fragment.getButtonTextRes() : 0;
            }
            if ((dirtyFlags & 0x13L) != 0) {
                fragmentPriceText = fragment != null ? fragment.getPriceText() : null;
            }
            if ((dirtyFlags & 0x19L) != 0) {
                fragmentWatchVideoEnabled = fragment != null ? fragment.getWatchVideoEnabled() : false;
                if ((dirtyFlags & 0x19L) != 0) {
                    if (fragmentWatchVideoEnabled) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // Example: watchVideoEnabled false makes countText GONE, even though its hint text
                // is still set under 0x11.
                watchVideoVisibility = fragmentWatchVideoEnabled ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x11L) != 0) {
                // A null model or a null bundle leaves the name, artist and icon URL null.
                fragmentBundle = fragment != null ? fragment.getBundle() : null;
                fragmentIsVideoAdSupported = fragment != null ? fragment.isVideoAdSupported() : false;
                fragmentWatchVideoHint = fragment != null ? fragment.getWatchVideoHint() : null;
                if ((dirtyFlags & 0x11L) != 0) {
                    if (fragmentIsVideoAdSupported) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if (fragmentBundle != null) {
                    fragmentBundleName = fragmentBundle.getBundleName();
                    fragmentBundleArtistName = fragmentBundle.getArtistName();
                    fragmentBundleIcon72Url = fragmentBundle.getIconUrl();
                }

                // Null and empty names both count as empty. Example: a bundle whose name is an
                // empty string hides bundleNameText.
                fragmentBundleNameEmpty = TextUtils.isEmpty(fragmentBundleName);
                if ((dirtyFlags & 0x11L) != 0) {
                    if (fragmentBundleNameEmpty) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                bundleNameVisibility = fragmentBundleNameEmpty ? View.GONE : View.VISIBLE;
                // Video-ad support alone decides divider, titleText and subtitleText, which share
                // one visibility.
                videoAdVisibility = fragmentIsVideoAdSupported ? View.VISIBLE : View.GONE;
            }
        }

        // Only a full rebind attaches the listener, and it stays on the button afterwards.
        if ((dirtyFlags & 0x10L) != 0) {
            this.downloadButton.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.countText.setVisibility(watchVideoVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, fragmentPriceText);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The icon URL is passed to ImageUtils.loadImage even when it is null.
            ImageUtils.loadImage(this.stickerPackIcon, fragmentBundleIcon72Url);
            this.divider.setVisibility(videoAdVisibility);
            this.titleText.setVisibility(videoAdVisibility);
            this.subtitleText.setVisibility(videoAdVisibility);
            TextViewBindingAdapter.setText(this.countText, fragmentWatchVideoHint);
            TextViewBindingAdapter.setText(this.bundleNameText, fragmentBundleName);
            this.bundleNameText.setVisibility(bundleNameVisibility);
            TextViewBindingAdapter.setText(this.createdByText, fragmentBundleArtistName);
        }
        // The label is resolved through the root's resources on each pass that matches this mask.
        if ((dirtyFlags & 0x15L) != 0) {
            // Without a model the resource id is 0, and the button shows no text.
            TextViewBindingAdapter.setText(this.downloadButton,
                    fragmentButtonTextRes != 0 ? getRoot().getResources().getString(fragmentButtonTextRes) : null);
        }

        // Also run the pending bindings of the inflated header banner stub
        if ((this.headerBannerStub.getBinding() != null)) {
            executeBindingsOn(this.headerBannerStub.getBinding());
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked, since only one listener exists. fragmentNull is true when a
        // model is set, and only then does the tap reach onBuyClicked.
        boolean fragmentNull = false;
        BundleFragment.BundlePreviewModel fragment = this.fragment;
        fragmentNull = (fragment) != (null);
        if (fragmentNull) {
            fragment.onBuyClicked();
        }
    }

    public static FragmentBundlePreviewBinding bind(View root, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Anything else throws a RuntimeException naming
        // the tag found.
        if (!"layout/fragment_bundle_preview_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new FragmentBundlePreviewBinding(bindingComponent, root);
    }
}
