/*
 * Shows a grid of PhotoInfo thumbnails where each cell is a checkable image view. A cell is
 * checked when the shared PhotoInfoController selection contains its photo. Glide loads each
 * thumbnail with disk caching, drawing the placeholder centered and switching to a center crop
 * once the image is ready. Taps pass the view, the photo and the current adapter position to the
 * listener. setPhotos and addPhotos only change the list and do not refresh, so the caller must
 * notify the adapter.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {

    private List<PhotoInfo> photos = new ArrayList<>();
    /**
     * The singleton selection is read on every bind to set the checked state.
     */
    private final PhotoInfoController photoSelection;
    private final OnPhotoSelectListener listener;
    private Context context;

    public PhotoGridAdapter(Context context, OnPhotoSelectListener listener) {
        this.context = context;
        this.photos = new ArrayList<>();
        this.photoSelection = PhotoInfoController.getInstance();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.grid_item_photo, parent, false);
        // An anonymous subclass is used because ViewHolder is abstract; the inflated root is
        // itself the CheckableImageView cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CheckableImageView photoView = (CheckableImageView) holder.itemView;
        final PhotoInfo photo = photos.get(position);

        // Reset on each bind, because a recycled view may still be center-cropped from its last
        // image.
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.setDimmed(false);
        // The checked state is read from the shared selection at bind time, so it is up to date
        // only after the list is refreshed.
        photoView.setChecked(photoSelection.getSelectedPhotos().contains(photo));

        // Caches both the source data and the resized result on disk.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
        options.placeholder(R.color.black_90);

        Glide
                .with(this.context)
                .load(photo.thumbnailUrl())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource
                    ) {
                        // Returning false lets Glide handle the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource
                    ) {
                        // The switch to center crop happens only after a successful load, so the
                        // placeholder keeps its centered scale.
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                })
                .into(photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current position, which is NO_POSITION
                    // (-1) while a layout update is pending.
                    listener.onPhotoClick(photoView, photo, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // A null or empty list is ignored, so this cannot be used to clear the grid.
        if (photos != null && !photos.isEmpty()) {
            this.photos.clear();
            this.photos.addAll(photos);
        }
    }

    public void addPhotos(List<PhotoInfo> photos) {
        if (photos != null && !photos.isEmpty()) {
            // A null or empty list adds nothing.
            this.photos.addAll(photos);
        }
    }

    public interface OnPhotoSelectListener {
        void onPhotoClick(CheckableImageView v, PhotoInfo photo, int position);
    }
}
