/*
 * Shows previews of saved collages in a RecyclerView, each as a checkable card sized to the
 * collage's aspect ratio. Each card's image is loaded from the collage thumbnail with Glide. The
 * adapter owns its part list: setParts replaces the list and removePart shrinks it, and each one
 * notifies the view. Item size is applied only when a holder is created, so setItemSize affects
 * holders made after the call. All cards share one click listener, and getPartId maps a position
 * back to its collage id.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageCardView;

import java.util.ArrayList;
import java.util.List;

public class MyCollagesPreviewAdapter extends RecyclerView.Adapter {

  /**
   * These default pixel sizes are used until setItemSize is called.
   */
  private int itemWidth = 1000;
  private int itemHeight = 1500;
  /**
   * setParts copies the given parts into this list, so later changes to the caller's list do not
   * reach the adapter.
   */
  private final ArrayList<CollageStore.CollagePart> parts = new ArrayList<>();
  private final Context context;
  private View.OnClickListener clickListener;


  public MyCollagesPreviewAdapter(Context context, View.OnClickListener clickListener) {
    this.context = context;
    this.clickListener = clickListener;
  }

  public void setParts(List<CollageStore.CollagePart> newParts) {
    parts.clear();
    parts.addAll(newParts);
    notifyDataSetChanged();
  }

  /**
   * Nothing is notified here, so existing holders keep their old size.
   */
  public void setItemSize(int width, int height) {
    this.itemWidth = width;
    this.itemHeight = height;
  }

  public long getPartId(int position) {
    if (position >= 0 && position < parts.size()) {
      return parts.get(position).collageId;
    }
    // Positions out of range give -1. For example, position 5 with five parts returns -1.
    return -1L;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final RecyclerView.ViewHolder holder = new PreviewViewHolder(
        LayoutInflater.from(context).inflate(R.layout.fragment_my_collages_preview_fragment, parent, false));
    final View itemView = holder.itemView;
    itemView.getLayoutParams().width = itemWidth;
    itemView.getLayoutParams().height = itemHeight;
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final CollageStore.CollagePart part = this.parts.get(position);
    final CheckableImageCardView cardView = ((PreviewViewHolder) holder).cardView;

    // Casting to float before dividing avoids integer division: a 600 by 900 collage gives about
    // 0.667 rather than 0.
    cardView.setAspectRatio((float) part.width / part.height);

    // Loading null first clears any image a recycled card still shows from its earlier collage
    // before the new request starts.
    Glide.with(context).load((Object) null).into(cardView.getImageView());

    RequestBuilder<Drawable> request = Glide.with(context).load(part.thumbnailUri);
    // With both the memory and disk caches skipped, each bind fetches the thumbnail again. A
    // thumbnail rewritten at the same uri therefore shows its current contents.
    request.apply(RequestOptions.priorityOf(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate())
            .into(cardView.getImageView());

    cardView.setOnClickListener(clickListener);
  }

  @Override
  public int getItemCount() {
    return parts.size();
  }

  public void removePart(int position) {
    if (position < this.parts.size() && position >= 0) {
      this.parts.remove(position);
      // Items after the removed one shift down by one position, and the view is told about the
      // single removal rather than a full change.
      notifyItemRemoved(position);
    }
  }

  private static class PreviewViewHolder extends RecyclerView.ViewHolder {
    final CheckableImageCardView cardView;

    PreviewViewHolder(View itemView) {
      super(itemView);
      cardView = (CheckableImageCardView) itemView.findViewById(R.id.item_my_collage);
    }
  }
}
