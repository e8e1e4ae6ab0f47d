/*
 * Shows web photos in a RecyclerView. Each photo is bound through a WebPhotoDetailHolder built
 * from the feed item layout and given the current category. A tap on a row reports the view and
 * its bound position to an optional listener. setPhotos replaces the list but sends no change
 * notice, so the view updates only after the caller notifies the adapter.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.view.WebPhotoDetailHolder;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;

public class WebPhotoAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private List<WebPhoto> photos = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;
    private final LayoutInflater inflater;
    private String category;

    public WebPhotoAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * The category reaches holders only when they are created, so holders that already exist keep
     * the category they were built with.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public WebPhotoDetailHolder createHolder(ViewGroup parent, int viewType) {
        return new WebPhotoDetailHolder(context,
                inflater.inflate(R.layout.item_following_feed, parent, false),
                category);
    }

    public void bindHolder(WebPhotoDetailHolder holder, final int position) {
        holder.bind(photos.get(position));
        // The listener receives the position this row was bound at, which is captured in the click
        // handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WebPhotoDetailHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever its position changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<WebPhoto> newPhotos) {
        photos.clear();
        // The list is copied into the adapter's own list and no notify call is made here.
        photos.addAll(newPhotos);
    }
}
