/*
 * Binds a web photo to the detail view: the creator's name and avatar, a relative creation time,
 * the like and response counts, and the large image. One click listener is installed on the
 * avatar, the creation-info row and the detail area, and it picks its action by the tapped view's
 * id. The first two open the creator's profile route with a shared avatar transition, and the
 * detail area opens the echoes list. Counts go through bindCount, which hides zero counts.
 */
package com.garviria.android.piccollage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.format.DateUtils;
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
 * Holder containing a Webphoto item in the collage detail view.
 */
public class WebPhotoDetailHolder extends BaseWebPhotoHolder<WebPhoto> {

	private ImageView avatarView;
	private TextView creatorName;
	private TextView createdTimeView;
	private ImageView thumbnailView;
	private View detailContainer;
	private View creationInfoContainer;

	private ImageView likeIcon;
	private TextView likeCountView;
	private ImageView responseIcon;
	private TextView responseCountView;
	private final String sourceTag;


	public WebPhotoDetailHolder(Context context, View cellView, String sourceTag) {
		super(context, cellView);
		this.sourceTag = sourceTag;
		avatarView = (ImageView) cellView.findViewById(R.id.creator_avatar);
		creatorName = (TextView) cellView.findViewById(R.id.creator_name);
		createdTimeView = (TextView) cellView.findViewById(R.id.created_time);
		thumbnailView = (ImageView) cellView.findViewById(R.id.collage_thumbnail);
		detailContainer = cellView.findViewById(R.id.container_collage_detail);
		creationInfoContainer = cellView.findViewById(R.id.container_creation_info);

		likeIcon = (ImageView) cellView.findViewById(R.id.ic_like_number);
		likeCountView = (TextView) cellView.findViewById(R.id.textview_like_number);
		responseIcon = (ImageView) cellView.findViewById(R.id.ic_resp_number);
		responseCountView = (TextView) cellView.findViewById(R.id.textview_response_number);
	}


	/**
	 * Shows icon and text only for a count above 0, using GONE so hidden parts take no space. A
	 * null icon is skipped, so a count without an icon still binds.
	 */
	private void bindCount(int count, ImageView icon, TextView view, int textResId) {
		boolean hasCount = count > 0;
		if (icon != null) {
			icon.setVisibility((hasCount) ? View.VISIBLE : View.GONE);
		}
		view.setText(NumberFormatter.formatCount(count));
		view.setVisibility((hasCount) ? View.VISIBLE : View.GONE);
	}


	@Override
	public void bind(final WebPhoto photo) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photo == null) return;

				switch (v.getId()) {
					case R.id.container_creation_info:
					// Both ids fall through to the same case, so the creation-info row and the
					// avatar open the same profile.
					case R.id.creator_avatar: {
						// launch user profile
						final PicUser user = photo.getUser();
						// A photo without a user ignores the tap.
						if (user == null) return;
						final Bundle bundle = new Bundle();
						bundle.putParcelable("user", user);
						// The tapped view's context must be an Activity, since it is cast and used
						// as the transition source.
						final Activity context = (Activity) v.getContext();
						// The intent is started only if the route resolves successfully, and it
						// runs on the UI thread. avatarView is shared under the avatar transition
						// name even when the tap came from the creation-info row.
						PathRouteService.resolveIntent(context, PathRouteService.getUserPath(user), bundle)
										.onSuccess(new Continuation<Intent, Void>() {
											@Override
											public Void then(Task<Intent> task) throws Exception {
												ActivityOptionsCompat activityOptions =
														ActivityOptionsCompat.makeSceneTransitionAnimation(
																context, avatarView, v.getContext().getString(R.string.transition_avatar));
												ActivityCompat.startActivity(context, task.getResult(), activityOptions.toBundle());
												return null;
											}
										}, Task.UI_THREAD_EXECUTOR);

						break;
					}
					case R.id.container_collage_detail: {
						// The echoes list opens only when the photo has at least one like or echo;
						// otherwise the tap does nothing.
						if (photo.getLikeNum() > 0 || photo.getEchoesNum() > 0) {
							Intent intent = new Intent(v.getContext(), EchoesListActivity.class);
							intent.putExtra("params_webphoto", photo);
							intent.putExtra("start_from", sourceTag);
							v.getContext().startActivity(intent);
						}
						break;
					}
				}
			}
		};

		// Add click action to all involved subviews
		avatarView.setOnClickListener(clickListener);
		detailContainer.setOnClickListener(clickListener);
		creationInfoContainer.setOnClickListener(clickListener);

		bindCount(photo.getLikeNum(), likeIcon, likeCountView, R.plurals.text_for_number_of_like);
		bindCount(photo.getEchoesNum(), responseIcon, responseCountView, R.plurals.text_for_number_of_responses);

		creatorName.setText(photo.getUser().getDisplayName());
		// getCreatedTime is treated as seconds and scaled to milliseconds, and the long literal
		// keeps the product in long. A minimum resolution of 1000 ms allows spans as short as
		// seconds.
		createdTimeView.setText(DateUtils.getRelativeTimeSpanString(photo.getCreatedTime() * 1000L,
				System.currentTimeMillis(), 1000));
		PicUser user = photo.getUser();
		// The default profile picture fills the avatar while the image loads, and it stays if the
		// load fails. Disk caching and dontAnimate match the large-image load below.
		Glide.with(context).load(user.getProfileImageUrl())
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.im_default_profilepic)
						.error(R.drawable.im_default_profilepic)
						.dontAnimate())
				.into(avatarView);
		// Uses the large image URL; a failed load shows the empty-post image.
		Glide.with(context).load(photo.getLargeImageUrl())
				.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
						.error(R.drawable.img_empty_post)
						.dontAnimate())
				.into(thumbnailView);
	}

}
