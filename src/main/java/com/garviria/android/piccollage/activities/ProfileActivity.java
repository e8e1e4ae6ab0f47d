/*
 * Shows one user's profile. The user passed in the intent is bound to the header at once, then
 * fetched again from the web API each time the screen starts, and the answer replaces the bound
 * user. The Posts, Likes and Echoes tabs all get that same user as an argument. The inner
 * presenter, set on the binding, handles the header's taps: it logs analytics on the viewer's own
 * profile, opens the user lists and the website, and follows or unfollows with a toggle that is
 * undone on failure. Every request sits in one CompositeDisposable, which is cleared when the
 * activity is destroyed.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.databinding.ActivityPicProfileBinding;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.TabPagerAdapter;
import com.garviria.android.piccollage.view.fragments.BaseFeedFragment;
import com.garviria.android.piccollage.view.fragments.EchoesFragment;
import com.garviria.android.piccollage.view.fragments.LikesFragment;
import com.garviria.android.piccollage.view.fragments.PostsFragment;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A user's profile, the user in the extra "user": the header (picture, follower and following counts, follow
 * button, website, or the blocked notice) bound by ActivityPicProfileBinding to the user as the web API answers it
 * whenever the screen shows, and the Posts, Likes and Echoes tabs. The header's taps go to the ProfilePresenter.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Key of the PicUser parcelable the caller puts in the intent; UserListActivity uses it when
     * it opens a row's profile.
     */
    public static final String EXTRA_USER = "user";

    /**
     * Holds the user now shown. loadUser reads its id and replaces it with the server's answer,
     * and a successful follow replaces it too.
     */
    protected ActivityPicProfileBinding binding;
    /**
     * Every pending request, the user load or a follow, is added here, so clearing it in onDestroy
     * disposes them all.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Loads the user's picture into the header; a null url shows the default picture.
     */
    public static void loadAvatar(ImageView view, String url) {
        // The same drawable is both the placeholder and the error image, so a failed load looks
        // the same as no picture; dontAnimate puts the loaded image in without an animation.
        Glide.with(view.getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(R.drawable.im_default_profilepic)
                        .error(R.drawable.im_default_profilepic)
                        .dontAnimate())
                .into(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pic_profile);
        // The extra may be absent and so null: the title is then left alone, loadUser returns at
        // once, and the tabs receive a null user.
        PicUser user = getIntent().getParcelableExtra(EXTRA_USER);
        binding.setUser(user);
        binding.setPresenter(new ProfilePresenter());
        if (user != null) {
            setTitle(user.getDisplayName());
        }

        // One Bundle instance is shared by all three tabs, so each receives the same user under
        // BaseFeedFragment.ARG_USER.
        Bundle args = new Bundle();
        args.putParcelable(BaseFeedFragment.ARG_USER, user);
        TabPagerAdapter tabs = new TabPagerAdapter(this);
        tabs.addTabWithArgs(getString(R.string.profile_tab_posts), PostsFragment.class.getName(), args, "posts");
        tabs.addTabWithArgs(getString(R.string.profile_tab_likes), LikesFragment.class.getName(), args, "likes");
        tabs.addTabWithArgs(getString(R.string.profile_tab_echoes), EchoesFragment.class.getName(), args, "echoes");
        binding.viewPager.setAdapter(tabs);
        binding.tabs.setupWithViewPager(binding.viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Follows made elsewhere (a user list) change the counts.
        loadUser();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super, so a request finishing during teardown no longer updates the
        // binding; clear, unlike dispose, leaves the container usable.
        subscriptions.clear();
        super.onDestroy();
    }

    private void loadUser() {
        // The id comes from the user now bound, which after the first load is the server's copy
        // rather than the intent's.
        final PicUser user = binding.getUser();
        if (user == null) {
            return;
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        // The call runs on an IO thread and its result is delivered on the main thread, where the
        // binding may be touched; RxJava's fromCallable turns a null return into an error, so that
        // case ends in the error branch.
        subscriptions.add(Observable.fromCallable(() -> PicApiHelper.getUser(user.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // The progress bar is hidden on both outcomes; on failure the user bound
                    // before stays on screen.
                    binding.progressBar.setVisibility(View.GONE);
                    binding.setUser(loaded);
                }, error -> {
                    binding.progressBar.setVisibility(View.GONE);
                    ServiceLocator.get(ErrorReporter.class).report(error);
                }));
    }

    /**
     * What the header's taps do.
     */
    public class ProfilePresenter {

        public void onMyAvatarClick() {
            AnalyticsEvents.logOwnProfileAvatar("signed in");
        }

        public void onUserAvatarClick(PicUser user) {
            AnalyticsEvents.logProfileClickUser(user.getDisplayName());
        }

        /**
         * Opens the list of the users the user follows.
         */
        public void onFollowingsClick(boolean isMe, String userId, int followingCount) {
            // Analytics are logged only on the viewer's own profile; the list opens either way.
            if (isMe) {
                AnalyticsEvents.logOwnProfileFollowing(String.valueOf(followingCount));
            }
            // false asks UserListActivity for the users this user follows; true, below, asks for
            // the followers.
            startActivity(UserListActivity.createIntent(ProfileActivity.this, userId, false));
        }

        /**
         * Opens the list of the user's followers.
         */
        public void onFollowersClick(boolean isMe, String userId, int followersCount) {
            if (isMe) {
                AnalyticsEvents.logOwnProfileFollowers(String.valueOf(followersCount));
            }
            startActivity(UserListActivity.createIntent(ProfileActivity.this, userId, true));
        }

        /**
         * The signed-in viewer follows or unfollows the user: the button changes at once, and the server's answer
         * brings the new counts; a failed request changes the button back. Without a viewer it does nothing.
         */
        public void onFollowClick(final PicUser user) {
            if (user == null || PicCollageUtils.getCurrentUserId() == null) {
                return;
            }
            user.toggleFollowing();
            // Read after the toggle, so it is the state being requested: a user who was not
            // followed becomes followed, and follow is true.
            final boolean follow = user.getFollowing();
            subscriptions.add(Observable.fromCallable(() -> PicApiHelper.setFollowing(user.getId(), follow))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(binding::setUser, error -> {
                        // Toggling back restores the state from before the tap. On success it is
                        // the server's answer, not this object, that replaces the bound user.
                        user.toggleFollowing();
                        ServiceLocator.get(ErrorReporter.class).report(error);
                    }));
        }

        /**
         * Opens the user's website in the browser.
         */
        public void onWebsiteClick(String url, boolean isMe) {
            if (isMe) {
                AnalyticsEvents.logOwnProfileClickLink("yes");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
