/*
 * Feeds a RecyclerView with sticker items plus at most one promotion banner, shown either before
 * the first item or after the last. The row layout is worked out in the same way by
 * getItemViewType, getItem, isPromotionPosition and getItemCount, from whether the promotion
 * differs from BundlePromotion.NONE and from promotionAtEnd. Binding an item reads its checked
 * state from ItemSelectionController, sends clicks to the listener, then loads the thumbnail and
 * falls back to the full image. If both loads fail, recent mode drops the item while other modes
 * report the failure. The items list starts null, so setItems must come before the RecyclerView
 * asks for a count.
 */
package com.garviria.android.piccollage.view.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garviria.android.piccollage.controller.ItemSelectionController;
import com.garviria.android.piccollage.model.BundlePromotion;
import com.garviria.android.piccollage.model.RecentStickersBundle;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.android.piccollage.view.CheckableStickerView;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.List;

import bolts.Continuation;
import bolts.Task;

public class BundleItemAdapter extends RecyclerView.Adapter {
  private static final int VIEW_TYPE_ITEM = 1;
  private static final int VIEW_TYPE_PROMOTION = 2;

  private final BundleItemListener listener;

  private List<BundleItem> items;

  /**
   * Defaults to true; when false the banner takes position 0 and every item shifts down by one
   * row.
   */
  private boolean promotionAtEnd = true;

  /**
   * NONE means no banner row; any other value adds exactly one row to the count.
   */
  private BundlePromotion promotion = BundlePromotion.NONE;

  /**
   * In recent mode, clicks pass a clone retagged with RecentStickersBundle.ID, and items whose
   * images fail to load are removed instead of reported.
   */
  private boolean recentMode;

  public BundleItemAdapter(BundleItemListener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    if (hasPromotion() && isPromotionPosition(position)) {
      return VIEW_TYPE_PROMOTION;
    } else {
      return VIEW_TYPE_ITEM;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

    // The banner layout's root is later cast to ImageView for Glide; every other view type,
    // including unknown ones, gets the checkable sticker layout.
    switch (viewType) {
      case VIEW_TYPE_PROMOTION:
        return new RecyclerView.ViewHolder(
            layoutInflater.inflate(R.layout.sticker_banner, parent, false)) {
        };
      case VIEW_TYPE_ITEM:
      default:
        return new RecyclerView.ViewHolder(
            layoutInflater.inflate(R.layout.item_checkable_sticker_view, parent, false)) {
        };
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case VIEW_TYPE_ITEM:
        final BundleItem bundleItem = getItem(position);

        // The checked state is read again on every bind, so a recycled view does not keep the
        // previous item's check mark.
        boolean checked = ItemSelectionController.getInstance().isSelected(bundleItem);
        ((CheckableStickerView) holder.itemView).setChecked(checked);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              if (recentMode) {
                // The click works on a clone, so the shared item keeps its own bundle id while the
                // listener sees it as belonging to the recent bundle.
                BundleItem clone = bundleItem.clone();
                clone.setBundleId(RecentStickersBundle.ID);
                listener.onItemClick(clone, (Checkable) holder.itemView);
              } else {
                listener.onItemClick(bundleItem, (Checkable) holder.itemView);
              }
            }
          }
        });

        final String imgSubpath = bundleItem.getImgSubpath();
        final ImageView itemImageView =
            holder.itemView.findViewById(R.id.image);
        //load thumbnail first, if failed, load img,subpath again
        loadThumbnail(bundleItem.getThumbnailSubpath(), itemImageView)
            .continueWithTask(new Continuation<Void, Task<Void>>() {
              @Override
              public Task<Void> then(Task<Void> task) throws Exception {
                // A failed or cancelled thumbnail load starts a second load from the full image
                // path; a success skips it with an already-completed task.
                if (task.isFaulted() || task.isCancelled()) {
                  //use image res when loading thumbnail failed
                  return loadThumbnail(imgSubpath, itemImageView);
                }
                return Task.forResult((Void) null);
              }
            })
            .continueWith(new Continuation<Void, Void>() {
              // This runs on Task.UI_THREAD_EXECUTOR, so the list change and notifyDataSetChanged
              // happen on the main thread.
              @Override
              public Void then(Task<Void> task) throws Exception {
                // A fault here means both loads failed, because a successful first load passes on
                // a completed task.
                if (task.isCancelled() || task.isFaulted()) {
                  if (recentMode) {
                    // setItems keeps the caller's list object, so this removal also shrinks the
                    // list the caller holds.
                    items.remove(bundleItem);
                    BundleItemAdapter.this.notifyDataSetChanged();
                  } else {
                    ErrorReporter errorReporter = ServiceLocator.get(ErrorReporter.class);
                    errorReporter.report(
                        new IllegalArgumentException(
                            "load the thumbnail and source url are failed "
                                + bundleItem.getThumbnailSubpath() + "\n"
                                + imgSubpath));
                  }
                }

                return null;
              }
            }, Task.UI_THREAD_EXECUTOR);

        break;
      case VIEW_TYPE_PROMOTION:
        if (listener != null) {
          // This fires on every bind of the banner, so scrolling it back into view reports it as
          // shown again.
          listener.onPromotionShown(promotion.getId());
        }

        Glide.with(holder.itemView.getContext())
            .load(promotion.getImageUrl())
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(GlideException e, Object model,
                               Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves Glide to finish the failed request on the target in its
                // usual way.
                return false;
              }

              @Override
              public boolean onResourceReady(Drawable resource, Object model,
                               Target<Drawable> target,
                               DataSource dataSource, boolean isFirstResource) {

                // The banner becomes clickable only once its image is ready.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (listener != null) {
                      listener.onPromotionClick(promotion.getLinkUrl());
                    }
                  }
                });

                return false;
              }
            }).into((ImageView) holder.itemView);

        break;
    }
  }

  public void setRecentMode(boolean recentMode) {
    this.recentMode = recentMode;
  }

  public void setItems(List<BundleItem> items) {
    this.items = items;
  }

  public void setPromotion(BundlePromotion promotion, boolean promotionAtEnd) {
    this.promotion = promotion;
    this.promotionAtEnd = promotionAtEnd;
  }

  private Task<Void> loadThumbnail(String path, ImageView imageView) {
    return StickerImageLoader.open(imageView.getContext(), path).into(imageView);
  }

  private BundleItem getItem(int position) {
    // With the banner at the front, position 3 maps to items[2]; with no banner, or the banner at
    // the end, positions map straight to indexes.
    boolean isItemStartFromIndexZero = !hasPromotion() || promotionAtEnd;
    return isItemStartFromIndexZero ? items.get(position) : items.get(position - 1);
  }

  public boolean isPromotionPosition(int position) {
    boolean isPromotionPosition = true;

    if (!hasPromotion()) {
      isPromotionPosition = false;
    } else if (promotionAtEnd) {
      // At the end the banner sits at index items.size(); with 5 items it is position 5, the sixth
      // row.
      if (items.size() != position) {
        isPromotionPosition = false;
      }
    } else {
      if (position != 0) {
        isPromotionPosition = false;
      }
    }
    return isPromotionPosition;
  }

  private boolean hasPromotion() {
    return !BundlePromotion.NONE.equals(promotion);
  }

  @Override
  public int getItemCount() {
    // The banner adds one row, so 5 items and a banner give 6.
    return hasPromotion() ? items.size() + 1 : items.size();
  }

  /**
   * Receives item clicks and the banner's shown and click events; every call site checks first
   * that a listener is set.
   */
  public interface BundleItemListener {
    void onItemClick(BundleItem item, Checkable checkable);

    /* Callback when the promotion start to show up to user. */
    void onPromotionShown(String promotionId);

    /* Callback when user click the promotion. */
    void onPromotionClick(String url);
  }
}
