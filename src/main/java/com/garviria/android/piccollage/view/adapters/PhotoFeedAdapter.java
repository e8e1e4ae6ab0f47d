/*
 * Shows a feed of WebPhotos behind a fixed "create echo" cell at position 0, so a photo row's
 * index is its position minus one. Photos are kept in a synchronized list, and a photo already in
 * it is not added again. Taps on the first cell and on photo cells go to a PhotoFeedClickListener.
 * A tap on an avatar resolves a route to the user's page and starts it on the UI thread, or
 * reports the error. buildResponse packs the current photos into a new CBCollagesResponse.
 */
package com.garviria.android.piccollage.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.model.gson.CBCollagesResponse;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.ScreenUtils;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.NumberFormatter;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoFeedAdapter extends RecyclerView.Adapter {

    private final Context context;
    private PhotoFeedClickListener clickListener;
    protected final LayoutInflater inflater;
    /**
     * addPhotos skips any photo the list already contains, as judged by equals.
     */
    private List<WebPhoto> photos = Collections.synchronizedList(new ArrayList<WebPhoto>());
    /**
     * Computed once in the constructor and applied to both cell types.
     */
    private int itemHeight;

    public PhotoFeedAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = ScreenUtils.getFeedItemHeight(context);
    }

    private Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        // 100 is the type that getItemViewType gives to position 0.
        if (viewType == 100) {
            View itemView = inflater.inflate(R.layout.list_item_create_echo, parent, false);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = itemHeight;
            itemView.setLayoutParams(params);
            // The echo holder looks up no photo views, so its photo fields stay null.
            return new PhotoViewHolder(itemView, true);
        } else {

            View itemView = inflater.inflate(R.layout.item_profile_feed, parent, false);


            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = itemHeight;
            itemView.setLayoutParams(params);

            return new PhotoViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every other position keeps the default type from the superclass, which is 0.
        return position == 0 ? 100 : super.getItemViewType(position);
    }

    public void bindViewHolder(final PhotoViewHolder holder, final int position) {

        // Position 0 has no photo behind it, so it only gets the echo click.
        if (position == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onEchoClick();
                    }
                }
            });
        } else {
            // Position 3 shows photos.get(2).
            final WebPhoto photo = photos.get(position - 1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports the photo index from the bind; each data change refreshes the
                        // whole list, so this index is rebound then.
                        clickListener.onPhotoClick(position - 1);
                    }
                }
            });

            // A like count of 0 hides both the icon and the number.
            holder.bindLikeCount(photo.getLikeNum());

            // A photo without a user shows the default avatar.
            String src = photo.getUser() != null ? photo.getUser().getProfileImageUrl() : null;
            // The default avatar also shows while the image loads or if loading fails.
            Glide.with(getContext()).load(src)
                    .apply(RequestOptions.placeholderOf(R.drawable.im_default_profilepic).error(R.drawable.im_default_profilepic))
                    .into(holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = v.getContext();
                    // A missing context or user makes the tap do nothing.
                    if (context == null || photo == null) {
                        return;
                    }

                    final PicUser picUser = photo.getUser();

                    if (picUser == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user", picUser);

                    String action = PathRouteService.getUserPath(picUser);

                    // The intent is resolved asynchronously and the continuation runs on the UI
                    // thread. A faulted or cancelled task is reported; otherwise the activity
                    // starts from the adapter's context.
                    PathRouteService.resolveIntent(context, action, bundle).continueWith(new Continuation<Intent, Void>() {
                        @Override
                        public Void then(Task<Intent> task) throws Exception {
                            if (task.isFaulted() || task.isCancelled()) {
                                ServiceLocator.get(ErrorReporter.class).report(task.getError());
                            } else {
                                getContext().startActivity(task.getResult());
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            });

            // A failed thumbnail load shows the empty-post image.
            Glide.with(getContext()).load(photo.getMediumImageUrl())
                    .apply(RequestOptions.errorOf(R.drawable.img_empty_post))
                    .into(holder.thumbnail);

        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the echo cell, so an empty feed still has one row.
        return photos.size() + 1;
    }

    /**
     * Counts photos only, without the echo cell.
     */
    public int getPhotoCount() {
        return photos.size();
    }

    public CBCollagesResponse buildResponse() {
        CBCollagesResponse response = new CBCollagesResponse();
        // The photos are added in their current order, without the echo cell.
        response.getCollages().getPhotos().addAll(photos);
        return response;
    }

    public void addPhotos(List<WebPhoto> photos) {
        if (photos == null) {
            return;
        }

        for (WebPhoto p :
                photos) {
            // contains scans the whole list, so a photo repeated across pages is kept only once.
            if (!this.photos.contains(p)) {
                this.photos.add(p);
            }
        }

        // The whole list refreshes even when every photo was a duplicate.
        notifyDataSetChanged();
    }

    public void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView avatar;
        ImageView likeIcon;
        TextView likeCount;

        public PhotoViewHolder(View itemView) {
            this(itemView, false);
        }

        public PhotoViewHolder(View itemView, boolean echo) {
            super(itemView);
            if (!echo) {
                avatar = (ImageView) itemView.findViewById(R.id.creator_avatar);
                thumbnail = (ImageView) itemView.findViewById(R.id.collage_thumbnail);
                likeIcon = (ImageView) itemView.findViewById(R.id.ic_like_number);
                likeCount = (TextView) itemView.findViewById(R.id.textview_like_number);
                // This feed hides the response count and its icon.
                itemView.findViewById(R.id.textview_response_number).setVisibility(View.GONE);
                itemView.findViewById(R.id.ic_resp_number).setVisibility(View.GONE);
            }
        }

        /**
         * A positive count shows the icon and the formatted number. The null checks cover echo
         * holders, whose fields are unset.
         */
        private void bindLikeCount(int likeCount) {
            boolean hasLikes = likeCount > 0;
            if (likeIcon != null) likeIcon.setVisibility(hasLikes ? View.VISIBLE : View.GONE);
            if (this.likeCount != null) {
                this.likeCount.setText(NumberFormatter.formatCount(likeCount));
                this.likeCount.setVisibility(hasLikes ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setClickListener(PhotoFeedClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public interface PhotoFeedClickListener {
        void onPhotoClick(int photoIndex);

        void onEchoClick();
    }
}
