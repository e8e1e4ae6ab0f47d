/*
 * Thumbnail-grid variant of the gallery adapter, configured by four flags: camera tile, preview
 * overlay, long-press toggle and square cells. With the camera tile off, each position is raised
 * by one before the parent's bind lowers it again, so position p reads row p, and the item count
 * drops by one. A full bind loads the photo, sizes the cell and sets the check state. It also
 * wires the thumbnail and the overlay to the PhotoSelectionListener. A payload bind only changes
 * the check mark. The setters notify nothing; each flag is read on the next count or bind.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garviria.android.piccollage.callbacks.PhotoSelectionListener;
import com.garviria.android.piccollage.image_loader.protocol.IImageLoader;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.util.CursorPhotoReader;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.File;
import java.util.List;

public class ThumbnailGalleryAdapter extends GalleryPickerAdapter {

    /**
     * Read by getItemViewType, onBindViewHolder and getItemCount; changing it shifts every
     * position by one.
     */
    private boolean cameraEnabled = true;
    /**
     * Shows the preview overlay on each full bind.
     */
    private boolean overlayVisible = false;
    /**
     * Gates onPhotoToggled on long press of the thumbnail.
     */
    private boolean longClickEnabled = false;
    /**
     * When true, every cell is square regardless of the photo's size.
     */
    private boolean fixedAspectRatio = true;

    public ThumbnailGalleryAdapter(Context context, PhotoSelectionListener listener) {
        super(context, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Without the camera, position 0 is a photo tile of type 2.
        return position == 0 && cameraEnabled ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1: {
                View itemView = getInflater().inflate(R.layout.grid_item_camera, parent, false);
                holder = new RecyclerView.ViewHolder(itemView) {};
                break;
            }
            case 2:
            default: {
                View itemView = getInflater().inflate(R.layout.grid_item_thumbnail_photo, parent, false);
                // Photo tiles need a ThumbnailViewHolder because bindPhotoItem casts to it; camera
                // tiles get a plain holder and never reach bindPhotoItem.
                holder = new ThumbnailViewHolder(itemView) {};
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Other positions go through GalleryPickerAdapter.onBindViewHolder, which gives position 0
        // the camera tap handler and reads cursor row position - 1 for the rest; without the camera
        // tile, position p is row p, so it is handed on as p + 1.
        if (position == 0 && cameraEnabled) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        } else {
            super.onBindViewHolder(holder, cameraEnabled ? position : position + 1, payloads);
        }
    }

    /**
     * With 20 rows this gives 21 items with the camera and 20 without; with no open cursor, 1 or
     * 0.
     */
    @Override
    public int getItemCount() {
        // The parent counts one item for the camera tile.
        return super.getItemCount() - (cameraEnabled ? 0 : 1);
    }

    @Override
    public void bindPhotoItem(final RecyclerView.ViewHolder holder, Cursor cursor, List<Object> payloads) {
        final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        final CheckableImageView imageView = viewHolder.thumbnailView;
        // A full bind (null or empty payloads) rebuilds everything; "select_photo" and
        // "unselect_photo" only set the mark, and any other payload changes nothing.
        if (payloads == null || payloads.isEmpty()) {
            final PhotoInfo photoInfo = CursorPhotoReader.read(cursor, true);
            final File imageFile =  new File(IImageLoader.Scheme.FILE.stripScheme(photoInfo.sourceUrl()));
            if (overlayVisible) {
                viewHolder.previewView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the overlay's space in the layout, so cell size does not depend
                // on the flag.
                viewHolder.previewView.setVisibility(View.INVISIBLE);
            }

            // Width over height from the cursor. With fixedAspectRatio every cell is square (1);
            // otherwise the value is clamped to [0.5, 2], e.g. 3000 x 1000 gives 3 and becomes 2.
            // An unknown size (0 x 0) gives NaN and is square too.
            float aspectRatio = ((float) photoInfo.getWidth()) / photoInfo.getHeight();
            if (fixedAspectRatio || Float.isNaN(aspectRatio)) {
                aspectRatio = 1f;
            } else {
                aspectRatio = Math.max(Math.min(aspectRatio, 2f), 0.5f);
            }

            if (imageView.getAspectRatio() != aspectRatio)
                imageView.setAspectRatio(aspectRatio);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Checked state comes from the controller's selected photos.
            imageView.setChecked(controller.getSelectedPhotos().contains(photoInfo));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPhotoPreviewed(holder.getAdapterPosition(), photoInfo, imageView.getViewState());
                    }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // When disabled the long press is still consumed by returning true, so no tap
                    // follows it.
                    if (listener != null && longClickEnabled) {
                        listener.onPhotoToggled(holder.getAdapterPosition(), photoInfo, imageView.getViewState());
                    }
                    return true;
                }
            });

            // The overlay's tap reports onPhotoRemoved and its long press onPhotoSelectionChanged.
            // Both call listener directly, so a null listener throws here.
            viewHolder.previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoRemoved(holder.getAdapterPosition(), photoInfo, imageView.getViewState());
                }
            });

            viewHolder.previewView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onPhotoSelectionChanged(holder.getAdapterPosition(), photoInfo, imageView.getViewState());
                    return true;
                }
            });

            // dontAnimate drops Glide's transition, so rebound thumbnails change without a fade.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.color.black_90).dontAnimate();
            Glide.with(getContext()).load(imageFile)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                         Target<Drawable> target, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                         boolean isFirstResource) {
                            final int width = resource.getIntrinsicWidth();
                            final int height = resource.getIntrinsicHeight();

                            // The decoded size is stored even when non-positive, and then
                            // reported.
                            photoInfo.setWidth(width);
                            photoInfo.setHeight(height);

                            if (width <= 0 || height <= 0) {
                                ServiceLocator.get(ErrorReporter.class).report(new IllegalArgumentException
                                                                                       ("GalleryPickerAdapter::onResourceReady with wrong size : " +
                                                                                                resource.getIntrinsicWidth() + ", " + resource.getIntrinsicHeight()));
                            }
                            // Cropping is used only after a successful load; failures keep
                            // CENTER_INSIDE.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            return false;
                        }
                    })
                    .into(imageView);

        } else if (payloads.contains("select_photo")) {
            imageView.setChecked(true);
        } else if (payloads.contains("unselect_photo")) {
            imageView.setChecked(false);
        }
    }

    /**
     * Changes position mapping and item count; the adapter is not notified here.
     */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    public void setLongClickEnabled(boolean enabled) {
        this.longClickEnabled = enabled;
    }

    public void setFixedAspectRatio(boolean needFixed) {
        this.fixedAspectRatio = needFixed;
    }

    /**
     * Finds the checkable thumbnail and the overlay image inside the thumbnail layout;
     * bindPhotoItem sets up both.
     */
    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        CheckableImageView thumbnailView;
        ImageView previewView;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (CheckableImageView) itemView.findViewById(R.id
                                                                               .checkable_photo_thumbnail);
            previewView = (ImageView) itemView.findViewById(R.id.click_preview_imageview);
        }
    }
}
