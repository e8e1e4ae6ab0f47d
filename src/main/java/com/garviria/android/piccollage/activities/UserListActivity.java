/*
 * Lists the users linked to one user id, either the followers or the followed users as a boolean
 * extra chooses. It fetches them once on creation and hands them to a PicUserAdapter. The
 * adapter's listener opens a tapped user's profile or follows that user; a follow flips the row in
 * the adapter at once, by user id, and flips it back if the request fails. Requests are held in a
 * CompositeDisposable that is cleared on destroy.
 */
package com.garviria.android.piccollage.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.PicUserAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A user's followers, or the users the user follows, from the web API (the profile's counts open it): a row opens
 * that user's profile, and its follow button makes the signed-in viewer follow or unfollow the user.
 */
public class UserListActivity extends AppCompatActivity {
    /**
     * Read back in onCreate; createIntent is what fills both extras.
     */
    static final String EXTRA_USER_ID = "params_user_id";
    static final String EXTRA_FOLLOWERS = "params_followers";

    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private PicUserAdapter adapter;

    /**
     * @param followers true for the user's followers, false for the users the user follows
     */
    public static Intent createIntent(Context context, String userId, boolean followers) {
        return new Intent(context, UserListActivity.class)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_FOLLOWERS, followers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        // Without the extra the list defaults to followers.
        final boolean followers = getIntent().getBooleanExtra(EXTRA_FOLLOWERS, true);
        final String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        setTitle(followers ? R.string.followers_title : R.string.followings_title);

        adapter = new PicUserAdapter(new PicUserAdapter.UserActionListener() {
            @Override
            public void onItemClick(View view, PicUser user) {
                // The whole PicUser is passed as the profile's extra; the profile then refreshes
                // it from the server when it starts.
                startActivity(new Intent(UserListActivity.this, PicProfileActivity.class)
                        .putExtra(ProfileActivity.EXTRA_USER, user));
            }

            @Override
            public void onFollowClick(PicUser user) {
                follow(user);
            }
        });
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // A single fetch on an IO thread, delivered on the main thread; on failure the error is
        // only reported and the adapter is left as it was.
        subscriptions.add(Observable.fromCallable(() -> PicApiHelper.getFollowUsers(userId, followers))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> adapter.setUsers(users),
                        error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests, so none of them updates the adapter after the screen is gone.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * The button changes at once; a failed request changes it back. Without a signed-in viewer it does nothing.
     */
    private void follow(final PicUser user) {
        if (PicCollageUtils.getCurrentUserId() == null) {
            return;
        }
        // Read before the toggle: a row that is not followed gives follow true, the state the
        // request asks for.
        final boolean follow = !user.getFollowing();
        // Toggled by id in the adapter. On success the server's answer is ignored, so the row
        // keeps this toggled state.
        adapter.toggleFollow(user.getId());
        subscriptions.add(Observable.fromCallable(() -> PicApiHelper.setFollowing(user.getId(), follow))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updated -> {
                }, error -> {
                    adapter.toggleFollow(user.getId());
                    ServiceLocator.get(ErrorReporter.class).report(error);
                }));
    }
}
