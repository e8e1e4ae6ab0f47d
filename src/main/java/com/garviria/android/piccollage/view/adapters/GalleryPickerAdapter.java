/*
 * Cursor-backed photo grid that shows a camera tile at adapter position 0 and one photo tile per
 * cursor row after it. onBindViewHolder handles the camera tile itself and passes the other
 * positions to the CursorRecyclerAdapter base as row index position - 1. bindPhotoItem reads a row
 * into a PhotoInfo and sets the check mark, either from the shared PhotoInfoController selection
 * or from a payload. It then wires tap and long press to the PhotoSelectionListener and loads the
 * image file with Glide, writing the decoded size back into the PhotoInfo.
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
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.image_loader.protocol.IImageLoader;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.util.CursorPhotoReader;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.File;
import java.util.List;

public class GalleryPickerAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null; every callback in this class checks it before calling.
     */
    protected final PhotoSelectionListener listener;
    /**
     * Taken from the PhotoInfoController singleton; on a full bind its selected photos decide
     * whether each tile is checked.
     */
    protected final PhotoInfoController controller;

    public GalleryPickerAdapter(Context context, PhotoSelectionListener listener) {
        super(context);
        this.listener = listener;
        controller = PhotoInfoController.getInstance();
    }


    /**
     * Type 1 is the camera tile and type 2 a photo tile; onCreateViewHolder inflates its layout by
     * these values.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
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
            // Any type other than 1 falls back to the photo layout.
            default: {
                View itemView = getInflater().inflate(R.layout.grid_item_photo, parent, false);
                holder = new RecyclerView.ViewHolder(itemView) {};
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The camera tile has no cursor row; tapping it reports onCameraClick.
        if (position == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        } else {
            // Row index is one less than the adapter position, e.g. adapter position 3 binds
            // cursor row 2.
            super.onBindViewHolder(holder, position - 1, payloads);
        }
    }

    @Override
    public void bindPhotoItem(final RecyclerView.ViewHolder holder, Cursor cursor, List<Object> payloads) {
        final CheckableImageView imageView = (CheckableImageView) holder.itemView;
        final PhotoInfo photoInfo = CursorPhotoReader.read(cursor, false);
        final File imageFile =  new File(IImageLoader.Scheme.FILE.stripScheme(photoInfo.sourceUrl()));
        // CENTER_INSIDE holds while loading and after a failure; only a successful load switches
        // to CENTER_CROP.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A full bind (null or empty payloads) looks up the selection; "select_photo" and
        // "unselect_photo" set the mark without a lookup; any other payload leaves it unchanged.
        // In this class the listeners and the image load below run on every bind, payload or not.
        if (payloads == null || payloads.isEmpty()) {
            imageView.setChecked(controller.getSelectedPhotos().contains(photoInfo));
        } else if (payloads.contains("select_photo")) {
            imageView.setChecked(true);
        } else if (payloads.contains("unselect_photo")) {
            imageView.setChecked(false);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The adapter position is read at tap time, so it follows moves made after
                    // binding; it includes the camera tile, so cursor row r reports r + 1.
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
                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            }
        });
        // The black_90 colour is shown until the file decodes or fails.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.color.black_90);
        Glide.with(getContext()).load(imageFile)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                     Target<Drawable> target, boolean isFirstResource) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Returning false lets Glide go on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                        boolean isFirstResource) {
                        // The measured size is written into the same PhotoInfo the click listeners
                        // captured, so later callbacks see the decoded width and height.
                        photoInfo.setWidth(resource.getIntrinsicWidth());
                        photoInfo.setHeight(resource.getIntrinsicHeight());
                        // A non-positive size is reported but still stored.
                        if (resource.getIntrinsicWidth() <= 0 || resource.getIntrinsicHeight() <= 0) {
                            ServiceLocator.get(ErrorReporter.class).report(new IllegalArgumentException
                                                                                   ("GalleryPickerAdapter::onResourceReady with wrong size : " +
                                                                                            resource.getIntrinsicWidth() + ", " + resource.getIntrinsicHeight()));
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public int getItemCount() {
        Cursor cursor = getCursor();
        // A missing or closed cursor still gives 1 so the camera tile shows; 20 rows give 21
        // items.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() + 1 : 1;
    }
}
