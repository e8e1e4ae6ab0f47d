/*
 * Shows brush and eraser items as round images in a RecyclerView and tracks which one is selected.
 * setItems fills the item list and a parallel drawable list, and binding reads both by position. A
 * tap or selectPosition goes through updateSelection, which reports the choice to the optional
 * IStrokeCallback and sends payload 0 to the new item and payload 1 to the old one. Binding turns
 * those payloads into grow or shrink animations, while a full bind snaps to the state held in
 * selectedItem.
 */
package com.garviria.lib.doodle.view.brushpicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.bumptech.glide.RequestManager;
import com.garviria.lib.doodle.R;
import com.garviria.lib.doodle.protocol.IStrokeCallback;
import com.garviria.lib.doodle.protocol.IStrokeItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {

  private final Context context;
  private final RequestManager requestManager;
  private final LayoutInflater inflater;

  /**
   * Border widths in pixels, truncated to int when applied; which one a state uses depends on
   * whether the item is the eraser, see animateSelection.
   */
  private final float selectedBorderWidth;
  private final float borderWidth;

  @Nullable
  private IStrokeCallback listener;
  /**
   * Compared by reference on full binds, but found by equals through indexOf when the selection
   * moves.
   */
  @Nullable
  private IStrokeItem selectedItem = null;

  /**
   * Tension 5 makes a selected image scale briefly past 1.3 before settling; deselection shrinks
   * back at a steady rate.
   */
  private final Interpolator overshootInterpolator = new OvershootInterpolator(5);
  private final Interpolator linearInterpolator = new LinearInterpolator();
  /**
   * Both lists are indexed by adapter position and must stay the same length; setItems rebuilds
   * drawables after every change to items.
   */
  private final List<IStrokeItem> items = new ArrayList<>();
  private final List<Drawable> drawables = new ArrayList<>();

  public BrushAdapter(Context context, RequestManager requestManager, float selectedBorderWidth,
                      float borderWidth) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.requestManager = requestManager;
    this.selectedBorderWidth = selectedBorderWidth;
    this.borderWidth = borderWidth;
  }

  @Override
  public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createBrushViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(BrushViewHolder holder, int position) {
    bindBrushViewHolder(holder, position);
  }

  @Override
  public void onBindViewHolder(BrushViewHolder holder, int position,
                               List<Object> payloads) {
    bindViewHolderWithPayloads(holder, position, payloads);
  }

  public BrushViewHolder createBrushViewHolder(ViewGroup parent, int viewType) {
    return new BrushViewHolder(
        inflater.inflate(R.layout.view_sketch_brush_item, parent, false)
    );
  }

  public void bindBrushViewHolder(BrushViewHolder holder, int position) {
    bindViewHolderWithPayloads(holder, position, Collections.emptyList());
  }

  /**
   * The click listener is set again on each bind and reads getAdapterPosition only at click time,
   * so it follows the holder if items move. With no payloads the view snaps to its state with zero
   * duration. With payloads each one animates over 200 ms, where Integer 0 means select and any
   * other value deselect.
   */
  public void bindViewHolderWithPayloads(BrushViewHolder holder, int position, List<Object> payloads) {
    final View itemView = holder.itemView;
    final CircleImageView image = holder.image;

    final IStrokeItem item = items.get(position);
    final Drawable drawable = drawables.get(position);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateSelection(holder.getAdapterPosition());
      }
    });
    image.setImageDrawable(drawable);
    if (payloads.isEmpty()) {
      animateSelection(holder, selectedItem == item, false);
    } else {
      for (Object payload : payloads) {
        animateSelection(holder, payload.equals(0), true);
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setItems(List<IStrokeItem> items) {
    // New items are appended after those already held; drawables is then rebuilt for the whole
    // list so it stays aligned with items.
    this.items.addAll(items);

    drawables.clear();
    for (IStrokeItem item : this.items) {
      // The eraser shows its icon. Other items get a solid color of their own.
      if (item.isEraser()) {
        drawables.add(
            ContextCompat.getDrawable(context, R.drawable.icon_e_d_eraser)
        );
      } else {
        drawables.add(new ColorDrawable(item.getColor()));
      }
    }
  }

  public void selectPosition(int position) {
    updateSelection(position);
  }

  public void setListener(@Nullable IStrokeCallback listener) {
    this.listener = listener;
  }

  /**
   * Example: with item 2 selected, selecting 5 calls the listener with 5, sends payload 0 to
   * position 5 and payload 1 to position 2, then stores item 5. Selecting 5 again sends only
   * payload 0 to position 5.
   */
  private void updateSelection(final int adapterPosition) {
    IStrokeItem item = items.get(adapterPosition);
    if (listener != null) {
      listener.onBrushSelected(adapterPosition, item);
    }
    // update the selected items
    notifyItemChanged(adapterPosition, 0);
    if (selectedItem != null) {
      int position = items.indexOf(selectedItem);
      // if the current position is different from the previous position
      if (position != adapterPosition) {
        notifyItemChanged(position, 1);
      }
    }
    selectedItem = item;
  }

  /**
   * forward means selected: the eraser gets selectedBorderWidth, other items get borderWidth, and
   * the image scales to 1.3. Otherwise the eraser loses its border, other items get
   * selectedBorderWidth, and the image scales back to 1.0. Cancelling first lets the new animation
   * start from the current scale.
   */
  private void animateSelection(BrushViewHolder holder, boolean forward, boolean animate) {
    final View itemView = holder.itemView;
    final CircleImageView image = holder.image;

    final IStrokeItem item = items.get(holder.getAdapterPosition());
    final long duration = animate ? 200 : 0;

    if (forward) {
      if (item.isEraser()) {
        image.setBorderWidth((int) selectedBorderWidth);
      } else {
        image.setBorderWidth((int) borderWidth);
      }
      ViewCompat.animate(image).cancel();
      ViewCompat.animate(image)
          .scaleX(1.3f)
          .scaleY(1.3f)
          .setInterpolator(overshootInterpolator)
          .setDuration(duration)
          .start();
    } else {
      if (item.isEraser()) {
        image.setBorderWidth(0);
      } else {
        image.setBorderWidth((int) selectedBorderWidth);
      }
      ViewCompat.animate(image).cancel();
      ViewCompat.animate(image)
          .scaleX(1.0f)
          .scaleY(1.0f)
          .setInterpolator(linearInterpolator)
          .setDuration(duration)
          .start();
    }
  }

  static class BrushViewHolder extends RecyclerView.ViewHolder {
    final CircleImageView image;
    final View selectedBorder;

    private BrushViewHolder(View itemView) {
      super(itemView);

      image = (CircleImageView) itemView.findViewById(R.id.image);
      selectedBorder = itemView.findViewById(R.id.selected_border);
    }
  }
}
