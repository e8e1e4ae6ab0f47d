/*
 * Lists the echoes of one WebPhoto in a grid. The adapter is wired to its click listener and
 * attached first, and the echoes then arrive from PicApiHelper.getEchoes on an io thread and are
 * added on the main thread. A tapped echo opens CollageDetailActivity with a copy of the adapter's
 * current photos, and the echo cell opens PhotoProtoActivity. The CompositeDisposable ties the
 * fetch to the activity's lifetime.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.adapters.PhotoFeedAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The echoes of a collage (the extra "params_webphoto"), from the web API, after a cell to make one more: that cell
 * opens the editor, an echo opens the echoes in full. The extra "start_from" names the feed the collage was in.
 */
public class EchoesListActivity extends AppCompatActivity {
    static final String EXTRA_WEBPHOTO = "params_webphoto";
    static final String EXTRA_START_FROM = "start_from";

    /**
     * Holds the pending echoes fetch; onDestroy clears it so a late response never reaches the
     * adapter of a destroyed screen.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        setTitle(R.string.echoes_title);
        AnalyticsEvents.logEchoesList();
        final WebPhoto photo = getIntent().getParcelableExtra(EXTRA_WEBPHOTO);
        final String startFrom = getIntent().getStringExtra(EXTRA_START_FROM);

        final PhotoFeedAdapter adapter = new PhotoFeedAdapter(this);
        adapter.setClickListener(new PhotoFeedAdapter.PhotoFeedClickListener() {
            @Override
            public void onPhotoClick(int photoIndex) {
                // photoIndex indexes the list that buildResponse returns, and that list is copied
                // into an ArrayList because createIntent takes one.
                startActivity(CollageDetailActivity.createIntent(EchoesListActivity.this,
                        new ArrayList<>(adapter.buildResponse().getPhotos()), photoIndex, startFrom));
            }

            @Override
            public void onEchoClick() {
                AnalyticsEvents.logEchoesListTapEchoButton(startFrom);
                startActivity(PhotoProtoActivity.createIntent(EchoesListActivity.this));
            }
        });
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.web_collages_grid_column_number)));
        list.setAdapter(adapter);

        // Without the extra, no fetch runs and the grid keeps whatever the adapter shows on its
        // own; errors from the fetch are only reported, with no message to the user.
        if (photo != null) {
            subscriptions.add(Observable.fromCallable(() -> PicApiHelper.getEchoes(photo.getId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> adapter.addPhotos(response.getPhotos()),
                            error -> ServiceLocator.get(ErrorReporter.class).report(error)));
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes the subscription but leaves the container usable.
        subscriptions.clear();
        super.onDestroy();
    }
}
