/*
 * Shows a list of collages in a RecyclerView as checkable image cards and reports taps and long
 * taps together with the row's position at the time of the tap. setCollageParts swaps in a new
 * list and lets DiffUtil turn the difference into inserts, removals, moves and changes; a change
 * without a payload leads to a full bind, which sets the check states, the aspect ratio, the click
 * streams and the thumbnail. Selection-mode changes arrive through onCheckableChanged as payloads,
 * which the three-argument bind applies without touching the image. saveState and restoreState
 * carry the list through a Bundle under one key.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageCardView;
import com.garviria.widget.data.CheckableState;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Collage grid whose checkable and checked states can change through payloads without reloading
 * thumbnails.
 */
public class MyCollagesAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CheckableState.OnCheckableChangeListener {
    /**
     * Both callbacks get the adapter position read at click time and the part that was bound to
     * the row; the long-click result is not used by this adapter.
     */
    public interface OnCollageClickListener {
        void onCollageClick(int pos, CollageStore.CollagePart part);
        boolean onCollageLongClick(int pos, CollageStore.CollagePart part);
    }

    /**
     * Boxed Integers, compared with equals against each payload.
     */
    public static final Integer PAYLOAD_CHECKABLE_ON = 1;
    /**
     * The CHECKABLE pair switches a row's selection mode and the CHECKED pair switches its mark;
     * only the payload loop of the three-argument bind reads them.
     */
    public static final Integer PAYLOAD_CHECKABLE_OFF = 2;
    public static final Integer PAYLOAD_CHECKED_ON = 3;
    public static final Integer PAYLOAD_CHECKED_OFF = 4;

    /**
     * Used both to inflate rows and as the Glide context for thumbnails.
     */
    final Context context;
    /**
     * Its isCheckable is read only on a full bind; onCheckableChanged pushes later mode changes to
     * already bound rows as payloads.
     */
    final CheckableState checkableProvider;
    /**
     * Owned by the caller; this adapter only reads it to decide the checked state.
     */
    final Set<Long> selectedIds;
    /**
     * May be null, in which case clicks are still debounced but go nowhere.
     */
    final OnCollageClickListener listener;

    /**
     * Starts as the shared empty list, so getItemCount is 0 and the first setCollageParts diffs
     * against nothing and dispatches only inserts.
     */
    List<CollageStore.CollagePart> collageParts = Collections.emptyList();

    public MyCollagesAdapter(Context context,
                               CheckableState checkableProvider,
                               Set<Long> selectedIds,
                               OnCollageClickListener listener) {
        this.context = context;
        this.checkableProvider = checkableProvider;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a CheckableImageCardView, because the bind casts
        // holder.itemView to that type; attachToRoot is false because RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.collage_feed_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when the
        // holder only carries the item view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // An empty payload list forces the full bind path.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        final CheckableImageCardView itemView = (CheckableImageCardView) holder.itemView;
        // The part is captured here and used by the click handlers, so a click reports the part
        // bound at that time even if the row has moved since.
        final CollageStore.CollagePart part = collageParts.get(position);

        // A full bind sets every field. A payload bind only toggles the check states, so the image
        // and click handlers stay as they are.
        if (payloads.isEmpty()) {
            itemView.setCheckable(checkableProvider.isCheckable());
            // The selection set is read only during the bind, so later changes to it show only
            // after a rebind or a CHECKED payload.
            itemView.setChecked(selectedIds.contains(part.collageId));

            // The cast forces float division: width 600 and height 900 give about 0.667 instead of
            // integer 0.
            itemView.setAspectRatio((float) part.width / part.height);

            // Clicks, debounced and delivered on the main thread
            RxView.clicks(itemView)
                    .throttleFirst(150L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (listener != null) {
                                // The position is read at click time, so it reflects moves since
                                // binding. It is -1 if the item is no longer in the adapter.
                                listener.onCollageClick(holder.getAdapterPosition(), part);
                            }
                        }
                    });

            // Long clicks, debounced and delivered on the main thread
            RxView.longClicks(itemView)
                    .throttleFirst(150L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (listener != null) {
                                listener.onCollageLongClick(holder.getAdapterPosition(), part);
                            }
                        }
                    });

            // The null load replaces whatever request this image view held from an earlier binding
            // before the new thumbnail request starts.
            Glide.with(context)
                    .load((Object) null)
                    .into(itemView.getImageView());

            // With the memory cache skipped and no disk cache, every full bind reads the thumbnail
            // from its URI again.
            Glide.with(context)
                    .load(part.thumbnailUri)
                    .apply(RequestOptions
                            .priorityOf(Priority.IMMEDIATE)
                            .error(R.drawable.img_empty_post)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate())
                    .into(itemView.getImageView());

        } else {
            // Payloads may pile up before one bind; they are applied in order, so the last one for
            // a state wins.
            for (Object payload : payloads) {
                // Payloads that match none of the four constants are skipped without effect.
                if (PAYLOAD_CHECKABLE_ON.equals(payload)) {
                    itemView.setCheckable(true);

                } else if (PAYLOAD_CHECKABLE_OFF.equals(payload)) {
                    itemView.setCheckable(false);

                } else if (PAYLOAD_CHECKED_ON.equals(payload)) {
                    itemView.setChecked(true);

                } else if (PAYLOAD_CHECKED_OFF.equals(payload)) {
                    itemView.setChecked(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return collageParts.size();
    }

    /**
     * Tells every row to switch mode through a payload instead of doing a full rebind.
     */
    @Override
    public void onCheckableChanged(boolean checkable) {
        // For example, with 12 parts and checkable true, one range change over positions 0 to 11
        // carries PAYLOAD_CHECKABLE_ON, and each bound row only gets setCheckable(true).
        notifyItemRangeChanged(0, getItemCount(), checkable? PAYLOAD_CHECKABLE_ON : PAYLOAD_CHECKABLE_OFF);
    }

    /**
     * Returns -1 when no part has the id; with duplicate ids, the first match wins.
     */
    public int indexOfId(long id) {
        // For ids [7, 9, 9], indexOfId(9) returns 1 and indexOfId(4) returns -1.
        int index = 0;
        for (CollageStore.CollagePart part : collageParts) {
            if (part.collageId == id) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    public void setCollageParts(List<CollageStore.CollagePart> collageParts) {
        // The old list is captured before the field is replaced, so the diff compares the previous
        // contents with the new ones.
        final List<CollageStore.CollagePart> oldParts = this.collageParts;
        // The diff is computed on the calling thread before the field changes, so both lists must
        // stay unmodified while it runs.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldParts.size();
            }

            @Override
            public int getNewListSize() {
                // Inside the callback, collageParts is the method's parameter, which shadows the
                // field, so this reads the new list even though the field still holds the old one.
                return collageParts.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                CollageStore.CollagePart oldPart = oldParts.get(oldItemPosition);
                CollageStore.CollagePart newPart = collageParts.get(newItemPosition);
                // The id decides identity; content changes are detected separately through equals.
                return oldPart.collageId == newPart.collageId;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                CollageStore.CollagePart oldPart = oldParts.get(oldItemPosition);
                CollageStore.CollagePart newPart = collageParts.get(newItemPosition);
                // When this is false for a pair with the same id, DiffUtil dispatches a change
                // with no payload, which takes the full bind path and reloads the thumbnail.
                return oldPart.equals(newPart);
            }
        });
        // Must be assigned before dispatching, because the dispatched notifications read
        // getItemCount and bind from the new list.
        this.collageParts = collageParts;
        result.dispatchUpdatesTo(this);
    }

    /**
     * The key written here is the one restoreState checks for, so the two must stay in step.
     */
    public void saveState(Bundle state) {
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        state.putParcelableArrayList("save_collages", new ArrayList<>(collageParts));
    }

    public void restoreState(Bundle state) {
        // A null bundle, as on a first launch, or one saved without the page's view leaves the current
        // parts in place.
        if (state != null && state.containsKey("save_collages")) {
            // The restored list goes through setCollageParts, so it is diffed against whatever the
            // adapter already shows; on a fresh adapter every row is inserted.
            setCollageParts(state.getParcelableArrayList("save_collages"));
        }
    }
}
