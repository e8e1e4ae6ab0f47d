/*
 * Shows web photos for a picker, optionally headed by a promotion banner at position 0. When a
 * promotion is set, every photo row sits one position further down, so getItemCount,
 * getItemViewType and the bind step all adjust by one. Photo rows show a thumbnail whose checked
 * state comes from the PhotoPickerListener, and tapping toggles selection through it. The banner
 * row logs a show event on each bind, logs a tap and opens the promotion's click target as either
 * an activity or a service, and resizes itself once its image loads.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.garviria.android.piccollage.activities.PhotoPickerListener;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

public class PromotionPhotoAdapter extends RecyclerView.Adapter<BaseWebPhotoHolder> {
    /**
     * View type values for the banner and photo rows; any other type falls back to a photo row.
     */
    public static final int TYPE_PROMOTION = 6600;
    public static final int TYPE_PHOTO = 6601;
    private final Context context;
    private final PhotoPickerListener pickerListener;

    private WebPromotionData promotion;
    private final List<WebPhoto> photos = new ArrayList<>();

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getItemCount() {
        // A promotion with 3 photos gives 4 rows; without a promotion there are 3.
        return hasPromotion() ?
                photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPromotionPosition(position)
                ? TYPE_PROMOTION
                : TYPE_PHOTO;
    }

    @Override
    public BaseWebPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseWebPhotoHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public PromotionPhotoAdapter(Context context, PhotoPickerListener pickerListener) {
        this.context = context;
        this.pickerListener = pickerListener;
    }


    public BaseWebPhotoHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseWebPhotoHolder holder;
        switch (viewType) {
            case TYPE_PROMOTION:
                View promotionView = LayoutInflater.from(context).inflate(R.layout.grid_item_promotion_banner, parent, false);
                holder = new PromotionViewHolder(promotionView);
                break;
            default:
                View photoView = LayoutInflater.from(context).inflate(R.layout.grid_item_photo, parent, false);
                holder = new PhotoViewHolder(photoView);
        }
        return holder;
    }

    public void bindItemHolder(BaseWebPhotoHolder holder, final int position) {
        // Banner rows are recognised by holder class, which follows from the view type chosen in
        // getItemViewType.
        if (holder instanceof PromotionViewHolder) {
            // log show banner event
            AnalyticsEvents.logShowBanner(promotion.getPromotionId(), "web photo picker");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // log grid banner tapping
                    AnalyticsEvents.logTapBanner(promotion.getPromotionId(), "web photo picker");
                    // The click URL is trimmed before routing, and the extra marks the banner as
                    // the starting point.
                    Intent intent = PathRouteService.createIntent(promotion.getClickUrl().trim())
                            .putExtra("extra_start_from", "banner");
                    // An intent without a component is started as an activity; one that names a
                    // component is started as a service.
                    if (intent.getComponent() == null) {
                        context.startActivity(intent);
                    } else {
                        context.startService(intent);
                    }
                }
            });
            ((PromotionViewHolder) holder).bindBanner(context, promotion);
        } else {
            // Skips the banner slot: with a promotion, position 2 maps to photos[1].
            final WebPhoto photo = photos.get(hasPromotion() ? position - 1 : position);
            // Without a picker listener, the checked state is left as it was on the recycled view.
            if (pickerListener != null) {
                ((PhotoViewHolder) holder).photoView.setChecked(pickerListener.isSelected(photo));
            }

            ((PhotoViewHolder) holder).bind(photo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Photos without a positive width and height cannot be selected, so the tap
                    // does nothing.
                    if (photo.getWidth() > 0 && photo.getHeight() > 0) {
                        if ( pickerListener != null ) {
                            // The row's item view is the CheckableImageView itself, as
                            // PhotoViewHolder casts it, and the toggle result sets its checked
                            // state.
                            CheckableImageView checkableImageView = (CheckableImageView) view;
                            checkableImageView.setChecked(pickerListener.toggleSelection(photo));
                        }
                    }
                }
            });
        }
    }

    /**
     * The banner to show above the photos, or null for none.
     */
    public void setPromotion(WebPromotionData promotion) {
        // Adding or removing the banner shifts every photo position, so the whole list is
        // refreshed.
        this.promotion = promotion;
        notifyDataSetChanged();
    }

    public void setPhotos(List<WebPhoto> photos) {
        // Photos are copied into the adapter's own list, so later changes to the caller's list do
        // not affect it.
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public static class PhotoViewHolder extends BaseWebPhotoHolder<WebPhoto> {
        final CheckableImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The row layout's root must be a CheckableImageView.
            photoView = (CheckableImageView) itemView;
        }

        @Override
        public void bind(final WebPhoto photo) {
            // just display thumbnail
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

           // Thumbnails use the memory cache and full disk caching, show a dark placeholder and
           // load without a fade animation.
           RequestOptions options = RequestOptions.skipMemoryCacheOf(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.black_90)
                    .dontAnimate();
            Glide.with(itemView.getContext())
                    .load(photo.getThumbnailImageUrl())
                   .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Keeps centre-inside scaling after a failure. Returning false lets
                            // Glide handle the failure as usual.
                            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the image into the view itself.
                            return false;
                        }
                    })
                   .into(photoView);
        }
    }

    public static class PromotionViewHolder extends BaseWebPhotoHolder<WebPromotionData> {

        public PromotionViewHolder(View itemView) {
            super(itemView);
        }

        public void bindBanner(Context context, WebPromotionData promotion) {
            String url = promotion.getBannerUrl();
           // fitCenter scales the banner to fit within the view without cropping.
           RequestOptions options = RequestOptions.fitCenterTransform();
            final ImageView view = (ImageView) itemView;
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // The banner height comes from the measured width at a 7.5 to 1 ratio,
                            // so a 1080-pixel-wide view gets 144 pixels. The cast truncates, so a
                            // width of 1000 gives 133.
                            float targetHeight = view.getMeasuredWidth() / 7.5f;
                            int heightPixels = (int) targetHeight;
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = heightPixels;
                            // Setting the layout params again makes the new height take effect,
                            // and returning false still lets Glide put the image into the view.
                            view.setLayoutParams(params);
                            view.invalidate();
                            return false;
                        }
                    })
                    .into(view);
        }
    }

    public boolean isPromotionPosition(int position) {
        // Position 0 is the banner only when a promotion is set.
        return hasPromotion() && position == 0;
    }

    private boolean hasPromotion() {
        return promotion != null;
    }
}
