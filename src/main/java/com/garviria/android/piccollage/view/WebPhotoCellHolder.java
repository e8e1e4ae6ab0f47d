/*
 * Binds a web photo to an overview grid cell: the like and response counts, the creator avatar and
 * the medium-size thumbnail, plus two tap targets. Tapping the detail area opens the echoes list
 * when the photo has any likes or echoes. Tapping the avatar resolves the creator's route through
 * PathRouteService and opens it with a shared avatar transition. The displayFlags given at
 * construction can hide the avatar, and then its tap target is removed.
 */
package com.garviria.android.piccollage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.activities.EchoesListActivity;
import com.garviria.android.piccollage.helpers.PathRouteService;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.view.adapters.BaseWebPhotoHolder;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.NumberFormatter;

import bolts.Continuation;
import bolts.Task;

/**
 * Holder containing a Webphoto item in the collage overview cell view.
 */
public class WebPhotoCellHolder extends BaseWebPhotoHolder<WebPhoto> {

	private ImageView avatarView;
	private ImageView thumbnailView;
	private View detailContainer;

	private ImageView likeIcon;
	private TextView likeCountView;
	private ImageView responseIcon;
	private TextView responseCountView;
	/**
	 * Bit flags; bind reads only the lowest bit.
	 */
	private int displayFlags;
	/**
	 * Passed to the echoes list as the start_from extra.
	 */
	private final String sourceTag;


	public WebPhotoCellHolder(Context context, View cellView, int displayFlags, String sourceTag) {
		super(context, cellView);
		this.displayFlags = displayFlags;
		this.sourceTag = sourceTag;
		avatarView = (ImageView) cellView.findViewById(R.id.creator_avatar);
		thumbnailView = (ImageView) cellView.findViewById(R.id.collage_thumbnail);
		detailContainer = cellView.findViewById(R.id.container_collage_detail);

		likeIcon = (ImageView) cellView.findViewById(R.id.ic_like_number);
		likeCountView = (TextView) cellView.findViewById(R.id.textview_like_number);
		responseIcon = (ImageView) cellView.findViewById(R.id.ic_resp_number);
		responseCountView = (TextView) cellView.findViewById(R.id.textview_response_number);
	}


	@Override
	public void bind(WebPhoto photo) {
		detailContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With zero likes and zero echoes, the tap does nothing.
				if (photo.getLikeNum() > 0 || photo.getEchoesNum() > 0) {
					Context ctx = v.getContext();
					ctx.startActivity(new Intent(ctx, EchoesListActivity.class)
							.putExtra("params_webphoto", photo)
							.putExtra("start_from", sourceTag));
				}
			}
		});
		// Icon and count are hidden together with GONE when a count is 0 or less, so they take no
		// room. The text is set either way, formatted by NumberFormatter.
		boolean hasLikes = photo.getLikeNum() > 0;
		likeIcon.setVisibility((hasLikes) ? View.VISIBLE : View.GONE);
		likeCountView.setText(NumberFormatter.formatCount(photo.getLikeNum()));
		likeCountView.setVisibility((hasLikes) ? View.VISIBLE : View.GONE);
		boolean hasEchoes = photo.getEchoesNum() > 0;
		responseIcon.setVisibility((hasEchoes) ? View.VISIBLE : View.GONE);
		responseCountView.setText(NumberFormatter.formatCount(photo.getEchoesNum()));
		responseCountView.setVisibility((hasEchoes) ? View.VISIBLE : View.GONE);

		// the lowest flag bit hides the creator avatar
		if ((displayFlags & 1) == 1) {
			avatarView.setVisibility(View.INVISIBLE);
			// Clearing the listener stops taps on the hidden avatar, even if an earlier bind on
			// this holder installed one.
			avatarView.setOnClickListener(null);
		} else {
			avatarView.setVisibility(View.VISIBLE);
			// Caches images on disk with DiskCacheStrategy.ALL and shows the default profile
			// picture if the load fails. dontAnimate avoids a fade when the image appears.
			Glide.with(context)
					.load(photo.getUser().getProfileImageUrl())
					.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
							.error(R.drawable.im_default_profilepic)
							.dontAnimate())
					.into(avatarView);

			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// launch user profile
					final PicUser user = photo.getUser();

					if (user != null) {
						final Bundle bundle = new Bundle();
						bundle.putParcelable("user", user);

						// The tapped view's context must be an Activity, since it is cast and then
						// used for the transition.
						final Activity context = (Activity) v.getContext();
						// onSuccess runs the continuation only when the route resolves without
						// error or cancellation. It runs on the UI thread, where the activity is
						// started.
						PathRouteService.resolveIntent(context, PathRouteService.getUserPath(user), bundle)
										.onSuccess(new Continuation<Intent, Void>() {
											@Override
											public Void then(Task<Intent> task) throws Exception {
												// Shares avatarView under the transition name
												// string, so the next screen can animate the avatar
												// from this cell.
												ActivityOptionsCompat activityOptions =
														ActivityOptionsCompat.makeSceneTransitionAnimation(
																context, avatarView, WebPhotoCellHolder.this.context.getString(R.string.transition_avatar));
												ActivityCompat.startActivity(context, task.getResult(), activityOptions.toBundle());
												return null;
											}
										}, Task.UI_THREAD_EXECUTOR);
					}
				}
			});
		}

		// Loaded on every bind, whatever the flags; a failed load shows the empty-post image.
		Glide.with(context).load(photo.getMediumImageUrl())
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
						.error(R.drawable.img_empty_post)
						.dontAnimate())
				.into(thumbnailView);
	}

}
