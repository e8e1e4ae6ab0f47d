/*
 * Shows a menu of sticker bundles, wrapping each PCBundle in a bindable view model that the
 * sticker_menu_item data-binding layout reads. Bundles that are not installed show the billing
 * product's title in place of their own name. The title is applied in setBundles when an inventory
 * is already held, and again in setInventory for models that already exist, so either call order
 * gives titles. The inventory is only weakly held, so once it is collected, later setBundles calls
 * fall back to bundle names. Clicks look up the view model at the holder's current adapter
 * position and pass its bundle to the listener.
 */
package com.garviria.android.piccollage.view.adapters;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garviria.android.piccollage.databinding.StickerMenuItemBinding;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.comp.util.iap.BillingInventory;
import com.garviria.comp.util.iap.BillingProduct;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import bolts.Continuation;
import bolts.Task;

public class StickerMenuAdapter extends RecyclerView.Adapter<StickerMenuAdapter.StickerMenuViewHolder> {

  private final List<BundleItemViewModel> bundles = new ArrayList<>();
  private OnBundleClickListener listener;

  /**
   * Starts as an empty reference so setBundles can call get() without a null check on the field.
   */
  private WeakReference<BillingInventory> inventoryRef = new WeakReference<>(null);

  @Override
  public void onBindViewHolder(StickerMenuViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  @Override
  public StickerMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onViewRecycled(StickerMenuViewHolder holder) {
    unbindHolder(holder);
  }


  /**
   * Observable wrapper that lets the layout bind to bundle fields and redraw the name when a
   * product title arrives.
   */
  public static class BundleItemViewModel extends BaseObservable {
    private final PCBundle bundle;

    private String customName;

    public BundleItemViewModel(PCBundle bundle) {
      this.bundle = bundle;
    }

    public PCBundle getBundle() {
      return bundle;
    }

    @Bindable
    public String getDisplayName() {
      // A null or empty custom name falls back to the bundle's name; once a product title such as
      // "Cats" is set, that title is shown instead.
      return TextUtils.isEmpty(customName) ? bundle.getBundleName() : customName;
    }

    @Bindable
    public String getDescription() {
      return bundle.getDescription();
    }

    @Bindable
    public boolean isLocked() {
      return bundle.isLocked();
    }

    @Bindable
    public String getCoverUrl() {
      return bundle.getIconUrl();
    }

    @Bindable
    public boolean isChecked() {
      // Always false, so no menu row is bound as checked.
      return false;
    }

    @Bindable
    public boolean isFree() {
      return bundle.isFree();
    }

    public void setCustomName(String customName) {
      this.customName = customName;
      // Only displayName is notified; the other getters read the bundle directly each time they
      // are bound.
      notifyPropertyChanged(BR.displayName);
    }
  }


  public void setBundles(Collection<PCBundle> bundles) {
    this.bundles.clear();
    if (bundles != null) {
      for(PCBundle bundle : bundles) {
        BundleItemViewModel viewModel = new BundleItemViewModel(bundle);
        // Installed bundles keep their own names; other bundles look up a product by their product
        // id, and a missing product leaves the name as it is.
        if(!viewModel.getBundle().isInstalled() && inventoryRef.get() != null) {
          BillingProduct product = inventoryRef.get().getProduct(viewModel.getBundle().getProductId());
          if(product != null) {
            viewModel.setCustomName(product.getTitle());
          }
        }
        this.bundles.add(viewModel);
      }
    }
    notifyDataSetChanged();
  }


  public void unbindHolder(StickerMenuViewHolder holder) {
    final StickerMenuItemBinding binding = holder.getBinding();
    // Flushes pending bindings when the holder is recycled.
    binding.executePendingBindings();
  }

  public void clearBundles() {
    // No notify is sent here, so the caller must notify the adapter after clearing.
    bundles.clear();
  }

  public PCBundle getBundle(int index) {
    // An index at or past the end gives null instead of a bundle.
    return index >= bundles.size() ? null : bundles.get(index).getBundle();
  }

  public StickerMenuViewHolder createHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    StickerMenuItemBinding binding = DataBindingUtil.inflate(
      inflater, R.layout.sticker_menu_item, parent, false);
    return new StickerMenuViewHolder(binding);
  }

  public void bindHolder(final StickerMenuViewHolder holder, int position) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The position is read at click time, so the bundle still matches after rows have been
          // inserted or moved since binding.
          final BundleItemViewModel viewModel = bundles.get(holder.getAdapterPosition());
          listener.onBundleClick(viewModel.getBundle());
        }
      }
    });

    final StickerMenuItemBinding binding = holder.getBinding();
    // Pending bindings from the previous model are flushed before the new view model is set on the
    // recycled binding.
    binding.executePendingBindings();
    binding.setViewModel(bundles.get(position));
  }


  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids follow the current list order.
    return position;
  }

  @Override
  public int getItemCount() {
    return bundles.size();
  }

  public void setInventory(BillingInventory inventory) {
    this.inventoryRef = new WeakReference<>(inventory);
    // Existing models get product titles here, and setCustomName notifies each change, so names
    // update without rebuilding the list.
    for(BundleItemViewModel viewModel : bundles) {
      if(!viewModel.getBundle().isInstalled()) {
        BillingProduct product = inventory.getProduct(viewModel.getBundle().getProductId());
        if(product != null) {
          viewModel.setCustomName(product.getTitle());
        }
      }
    }
  }

  public void setOnBundleClickListener(OnBundleClickListener l) {
    listener = l;
  }

  /**
   * Returns the first bundle whose id matches ignoring case. Returns -1 for a null or empty id,
   * or when nothing matches.
   */
  public int indexOfBundle(String bundleId) {
    if (TextUtils.isEmpty(bundleId)) {
      return -1;
    }

    for (int i = 0; i < bundles.size(); i++) {
      // Both ids are lowercased before comparing, so "Pack" matches "pack".
      if (bundles.get(i).getBundle().getBundleId().toLowerCase().equals(bundleId.toLowerCase())) {
        return i;
      }
    }

    return -1;
  }

  public static interface OnBundleClickListener {
    void onBundleClick(PCBundle item);
  }

  static class StickerMenuViewHolder extends RecyclerView.ViewHolder {
    private final StickerMenuItemBinding binding;

    public StickerMenuViewHolder(StickerMenuItemBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public StickerMenuItemBinding getBinding() {
      return binding;
    }
  }

  /**
   * Loads a pack cover into the view; on failure or cancellation the default pack drawable is set
   * and the task error is reported, with the continuation run on the UI thread.
   */
  public static void loadPackThumbnail(final ImageView imageView, String path) {
    StickerImageLoader.open(imageView.getContext(), path)
      .into(imageView)
      .continueWith(new Continuation<Void, Object>() {
        @Override
        public Object then(Task<Void> task) throws Exception {
          return onImageLoaded(task);
        }

        public Void onImageLoaded(Task<Void> task) throws Exception {
          // task failed
          if (task.isFaulted() || task.isCancelled()) {
            imageView.setImageResource(R.drawable.tn_sticker_pack);
            ErrorReporter errorReporter = ServiceLocator.get(ErrorReporter.class);
            errorReporter.report(task.getError());
          }
          return null;
        }
      }, Task.UI_THREAD_EXECUTOR);
  }
}
