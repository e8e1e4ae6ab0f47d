/*
 * Preview variant of the gallery adapter in which every position is a photo (no camera tile), each
 * new item view is forced to a preset pixel size, and rows are read through an injected
 * PhotoLoader. onBindViewHolder moves the cursor to the position with ensureCursorPosition and
 * binds directly, without the parent's shift by one. A full bind sets a clamped aspect ratio, the
 * check state, tap, long-press and pinch handlers and a Glide load; a payload bind only flips the
 * check mark. The adapter also implements a scale listener of its own, whose gesture start reports
 * onPhotoAdded with no position and no photo.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ScaleGestureDetector;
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
import com.garviria.android.piccollage.callbacks.PhotoPickerCallbacks.PhotoLoader;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.image_loader.protocol.IImageLoader;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.File;
import java.util.List;

public class PhotoPreviewAdapter extends GalleryPickerAdapter implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Default item size in pixels, written into each item's layout params when the view is
     * created.
     */
    private int previewWidth = 1000;
    private int previewHeight = 1500;
    /**
     * Turns a cursor row into a PhotoInfo for the full bind.
     */
    private final PhotoLoader photoInfoReader;

    public PhotoPreviewAdapter(Context context, PhotoLoader photoInfoReader, PhotoInfoController controller,
                               PhotoSelectionListener listener) {
        super(context, listener);
        this.photoInfoReader = photoInfoReader;
    }

    @Override
    public int getItemViewType(int position) {
        // Always a photo tile, so position 0 is a photo here.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getInflater().inflate(R.layout.preview_item_photo, parent, false);
        // The size is applied only at creation, so views that already exist keep the size they
        // had.
        itemView.getLayoutParams().width = previewWidth;
        itemView.getLayoutParams().height = previewHeight;
        return new PreviewViewHolder( itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Position maps one to one to a cursor row, e.g. position 0 binds row 0.
        ensureCursorPosition(position);
        bindPhotoItem(holder, getCursor(), payloads);
    }

    @Override
    public void bindPhotoItem(final RecyclerView.ViewHolder holder, Cursor cursor, List<Object> payloads) {
        final PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
        final CheckableImageView imageView = viewHolder.imageView;
        // Unlike the parent, listeners and the image load are set only on a full bind; payload
        // binds touch just the check mark.
        if (payloads == null || payloads.isEmpty()) {
            final PhotoInfo photoInfo = photoInfoReader.toPhotoInfo(cursor, true);
            final File imageFile =  new File(IImageLoader.Scheme.FILE.stripScheme(photoInfo.sourceUrl()));
            // Width over height, clamped to [0.5, 2]: 4000 x 3000 gives 1.33 and stays, while 1000
            // x 4000 gives 0.25 and becomes 0.5. A zero height gives Infinity, which becomes 2; an
            // unknown size (0 x 0) gives NaN, which becomes 1.
            float aspectRatio = ((float) photoInfo.getWidth()) / photoInfo.getHeight();
            aspectRatio = Float.isNaN(aspectRatio) ? 1f : Math.max(Math.min(aspectRatio, 2f), 0.5f);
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
                    if (listener != null) {
                        listener.onPhotoToggled(holder.getAdapterPosition(), photoInfo, imageView.getViewState());
                    }
                    return true;
                }
            });
            // Pinch on a photo: the start of a scale gesture reports onPhotoAdded for this item,
            // and each scale step is marked as handled without further action.
            imageView.setPinchListener(new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    if (listener != null) {
                        listener.onPhotoAdded(holder.getAdapterPosition(), photoInfo);
                    }
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {

                }
            });
            // dontAnimate drops Glide's transition, so a rebound preview swaps images without a
            // fade.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.color.black_90).dontAnimate();
            Glide.with(getContext()).load(imageFile)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                                target, boolean isFirstResource) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable>
                                target, DataSource dataSource, boolean isFirstResource) {
                            // The decoded size replaces whatever the loader read, so the captured
                            // PhotoInfo carries the real size for later callbacks.
                            photoInfo.setWidth(resource.getIntrinsicWidth());
                            photoInfo.setHeight(resource.getIntrinsicHeight());
                            if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                                ServiceLocator.get(ErrorReporter.class).report(new IllegalArgumentException
                                                                                       ("GalleryPickerAdapter::onResourceReady with wrong size : " +
                                                                                                resource.getIntrinsicWidth() + ", " + resource.getIntrinsicHeight()));
                            }
                            // Cropping is used only after a successful load.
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

    @Override
    public int getItemCount() {
        // No camera tile, so this is the row count, or 0 when the cursor is missing or closed.
        return getCursor() != null && !getCursor().isClosed() ? getCursor().getCount() : 0;
    }

    /**
     * Affects only item views created after this call.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Adapter-level pinch start: reports onPhotoAdded with NO_POSITION and a null PhotoInfo, so
     * listeners receive no photo here.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (listener != null) {
            listener.onPhotoAdded(RecyclerView.NO_POSITION, null);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Holds the CheckableImageView found inside the preview layout; here the item root is not
     * itself the checkable view, unlike the parent's photo tiles.
     */
    private static class PreviewViewHolder extends RecyclerView.ViewHolder {
        final CheckableImageView imageView;

        PreviewViewHolder(View itemView) {
            super(itemView);
            this.imageView = (CheckableImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
