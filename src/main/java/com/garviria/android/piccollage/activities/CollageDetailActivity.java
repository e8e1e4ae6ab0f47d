/*
 * Reads a list of WebPhoto items, a start position and a feed name from the intent that
 * createIntent builds. It shows them in a vertical RecyclerView through WebPhotoAdapter and
 * scrolls to the chosen item. The feed name goes to the adapter's setCategory. Other screens open
 * this one only through createIntent, so the extra keys stay private to the package.
 */
package com.garviria.android.piccollage.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.view.adapters.WebPhotoAdapter;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;

/**
 * Collages of a feed in full, each with its creator, when it was posted and its counts (WebPhotoAdapter), from the
 * one tapped in the feed on.
 */
public class CollageDetailActivity extends AppCompatActivity {
    /**
     * These keys must match between createIntent and onCreate; both use the constants, so rename
     * them only here.
     */
    static final String EXTRA_PHOTOS = "params_webphotos";
    static final String EXTRA_POSITION = "params_position";
    static final String EXTRA_START_FROM = "start_from";

    /**
     * @param startFrom the feed the collages come from, handed on to the echoes list they open
     */
    public static Intent createIntent(Context context, ArrayList<WebPhoto> photos, int position, String startFrom) {
        return new Intent(context, CollageDetailActivity.class)
                .putParcelableArrayListExtra(EXTRA_PHOTOS, photos)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_START_FROM, startFrom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);
        setTitle(R.string.collage_title);
        // A missing extra gives null here, and the next lines turn that into an empty list so the
        // adapter never holds null.
        ArrayList<WebPhoto> photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        // The second constructor argument is passed as null.
        WebPhotoAdapter adapter = new WebPhotoAdapter(this, null);
        adapter.setCategory(getIntent().getStringExtra(EXTRA_START_FROM));
        adapter.setPhotos(photos != null ? photos : new ArrayList<WebPhoto>());
        adapter.notifyDataSetChanged();
        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // A missing position falls back to 0, the first collage; the layout manager must be set
        // before scrollToPosition, as it is above.
        layoutManager.scrollToPosition(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }
}
