/*
 * Lists notifications in a RecyclerView. onCreate builds the list and an adapter with a click
 * listener, then fetches the notifications on an I/O thread and hands them to the adapter on the
 * main thread. The one subscription sits in a CompositeDisposable that onDestroy clears, so a late
 * result does not reach the screen after it is gone.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garviria.android.piccollage.model.gson.NotificationResponse;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.NotificationAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The news screen (the home menu's News item): the signed-in user's notifications from the web API, newest first.
 * A user's picture opens the user's profile, a collage opens it in full, and a row opens its collage, or its user
 * when it has none.
 */
public class ActPageActivity extends AppCompatActivity {
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        setTitle(R.string.news_title);
        // Final because the fetch callback below uses it to show or hide the empty message.
        final TextView emptyText = findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_news);

        final NotificationAdapter adapter = new NotificationAdapter(this, new NotificationAdapter.NotificationClickListener() {
            @Override
            public void onNotificationClick(NotificationResponse.Notifications.Notif notif) {
                // A collage wins over a user, and a notification with neither does nothing.
                if (notif.getCollage() != null) {
                    openCollage(notif.getCollage());
                } else if (notif.getUser() != null) {
                    openUser(notif.getUser());
                }
            }

            @Override
            public void onUserClick(PicUser user, View anchorView) {
                openUser(user);
            }

            @Override
            public void onCollageClick(WebPhoto collage, View anchorView) {
                openCollage(collage);
            }
        });
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // fromCallable runs getNotifications on subscribe. A thrown error or a null return goes to
        // the error handler, which only reports it and leaves the list as it was.
        subscriptions.add(Observable.fromCallable(PicApiHelper::getNotifications)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<NotificationResponse.Notifications.Notif> notifs = response.getNotifications().getList();
                    adapter.addNotifications(notifs);
                    // The empty message is shown only for an empty list and is hidden otherwise.
                    emptyText.setVisibility(notifs.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    private void openUser(PicUser user) {
        // Every user, whether from a picture or a row, opens PicProfileActivity with the user
        // passed under ProfileActivity's extra key.
        startActivity(new Intent(this, PicProfileActivity.class).putExtra(ProfileActivity.EXTRA_USER, user));
    }

    private void openCollage(WebPhoto collage) {
        // The collage is wrapped in a one-item ArrayList and opened at index 0, with "news" as the
        // last argument to createIntent.
        startActivity(CollageDetailActivity.createIntent(this, new ArrayList<>(Collections.singletonList(collage)),
                0, "news"));
    }
}
