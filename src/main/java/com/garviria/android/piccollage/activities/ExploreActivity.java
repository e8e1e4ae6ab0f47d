/*
 * Shows featured template collages in a three-column grid of square images loaded with Glide. The
 * grid is filled from TemplateCollageLoader's shared task, whose result is appended to the
 * collages list on the UI thread. A tap fetches that template as a Collage in the background,
 * sized to a square canvas, then hands it to HomeMenuNavigator.editCollage. A progress bar is
 * shown during both loads, and a toast appears when either one fails.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.controller.TemplateCollageLoader;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.collage.CollageTemplate;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.android.piccollage.view.DynamicHeightImageView;
import com.garviria.android.piccollage.view.fragments.main.HomeMenuNavigator;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * The explore screen: a grid of the community collages the web API features, as TemplateCollageLoader loads them;
 * a tapped one opens in the editor as a new collage (a remix) on a square canvas that fits the screen.
 */
public class ExploreActivity extends AppCompatActivity {
    private static final int COLUMNS = 3;

    /**
     * Backs the adapter; it is only changed on the UI thread, in the loader continuation, before
     * notifyDataSetChanged.
     */
    private final List<CollageTemplate> collages = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DynamicHeightImageView imageView = (DynamicHeightImageView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_explore_collage, parent, false);
            // A ratio of 1 makes each cell as tall as it is wide.
            imageView.setRatio(1f);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The collage is captured per bind, so a recycled cell's click listener is replaced
            // with one for its new item.
            final CollageTemplate collage = collages.get(position);
            Glide.with(ExploreActivity.this)
                    .load(collage.getImageUrl())
                    .apply(RequestOptions.errorOf(R.drawable.img_empty_post).centerCrop())
                    .into((DynamicHeightImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCollage(collage);
                }
            });
        }

        @Override
        public int getItemCount() {
            return collages.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        RecyclerView list = findViewById(R.id.explore_list);
        list.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        list.setAdapter(adapter);

        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        TemplateCollageLoader loader = TemplateCollageLoader.getInstance();
        // Fetches again if an earlier fetch failed or found nothing.
        loader.ensureLoaded();
        // Task.UI_THREAD_EXECUTOR runs this continuation on the main thread, which the view and
        // adapter calls need; if the task already finished, it still runs.
        loader.getCollagesTask().continueWith(new Continuation<List<Object>, Void>() {
            @Override
            public Void then(Task<List<Object>> task) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                if (task.isFaulted()) {
                    showError();
                } else {
                    // Each result entry is cast to CollageTemplate, so any other type in the list
                    // fails here with a ClassCastException.
                    for (Object collage : task.getResult()) {
                        collages.add((CollageTemplate) collage);
                    }
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void openCollage(final CollageTemplate collage) {
        // The shorter screen side gives a square that fits either orientation, so a 1080 by 1920
        // screen asks for a 1080 by 1080 collage.
        final int side = Math.min(PicCollageUtils.getScreenWidth(), PicCollageUtils.getScreenHeight());
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        Task.callInBackground(new Callable<Collage>() {
            @Override
            public Collage call() throws Exception {
                // Runs on a background thread from Task.callInBackground; an exception thrown here
                // makes the task faulted, which the continuation turns into the error toast.
                return PicApiHelper.getTemplateCollage(collage.getId(), side, side);
            }
        }).continueWith(new Continuation<Collage, Void>() {
            @Override
            public Void then(Task<Collage> task) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
                if (task.isFaulted()) {
                    showError();
                } else {
                    // Reached only on success, on the UI thread, so the editor opens with the
                    // fetched collage.
                    new HomeMenuNavigator(ExploreActivity.this).editCollage(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void showError() {
        Toast.makeText(this, R.string.templates_load_error, Toast.LENGTH_SHORT).show();
    }
}
