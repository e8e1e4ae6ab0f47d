package com.garviria.android.piccollage.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.view.GridSpacingItemDecoration;
import com.garviria.android.piccollage.view.adapters.MyCollagesPreviewAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The saved collages full size, one a page, newest first; it opens at the collage My Collages was tapped on
 * ("params_collage_id") and pages through the others. Tapping a collage opens it in the editor; the menu duplicates
 * or deletes the collage shown. The pages are read again each time the screen comes back.
 */
public class MyCollagesPreviewActivity extends AppCompatActivity {
    public static final String EXTRA_COLLAGE_ID = "params_collage_id";

    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private MyCollagesPreviewAdapter adapter;
    private CollageStore store;
    /** The collage to show when the pages are read again. */
    private long shownId;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collages_preview);
        setTitle(R.string.my_collages);
        shownId = getIntent().getLongExtra(EXTRA_COLLAGE_ID, -1);
        store = CollageStore.getInstance(getContentResolver());
        int spacing = getResources().getDimensionPixelSize(R.dimen.feed_item_padding);

        list = (RecyclerView) findViewById(R.id.my_collages_preview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new GridSpacingItemDecoration(LinearLayoutManager.HORIZONTAL, 1, spacing));
        snapHelper.attachToRecyclerView(list);
        adapter = new MyCollagesPreviewAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View card) {
                openInEditor(list.findContainingViewHolder(card).getAdapterPosition());
            }
        });
        // A page fills the pager less the gaps around it; the collage fits in it.
        adapter.setItemSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentPosition() != RecyclerView.NO_POSITION) {
            shownId = adapter.getPartId(currentPosition());
        }
        disposables.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_collages_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int position = currentPosition();
        if (position == RecyclerView.NO_POSITION) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.menu_duplicate) {
            duplicate(adapter.getPartId(position));
            return true;
        } else if (item.getItemId() == R.id.menu_delete_collage) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_delete_single_collage)
                    .setMessage(R.string.alert_message_delete_single_collage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete(position);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page the pager rests on, or NO_POSITION when there is none.
     */
    int currentPosition() {
        View page = snapHelper.findSnapView(layoutManager);
        return page == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(page);
    }

    private void load() {
        disposables.add(store.observeParts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, this::report));
    }

    private void show(List<CollageStore.CollagePart> parts) {
        adapter.setParts(parts);
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).collageId == shownId) {
                layoutManager.scrollToPosition(i);
            }
        }
    }

    private void openInEditor(int position) {
        shownId = adapter.getPartId(position);
        AnalyticsEvents.logMyCollagesEdit("tap");
        disposables.add(store.loadCollage(shownId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::edit, this::report));
    }

    private void edit(Collage collage) {
        startActivity(new Intent(this, PhotoProtoActivity.class)
                .setAction(PhotoProtoActivity.ACTION_COMPOSE)
                .putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage));
    }

    /**
     * The copy is the newest collage, so it comes first; the pager moves to it.
     */
    private void duplicate(long id) {
        AnalyticsEvents.logCollagePreviewOthersDuplicate();
        disposables.add(store.duplicateCollage(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newId -> {
                    shownId = newId;
                    load();
                }, this::report));
    }

    /**
     * The last collage gone, the screen closes.
     */
    private void delete(final int position) {
        AnalyticsEvents.logCollagePreviewDelete();
        disposables.add(store.deleteCollages(Collections.singletonList(adapter.getPartId(position)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    adapter.removePart(position);
                    if (adapter.getItemCount() == 0) {
                        finish();
                    }
                }, this::report));
    }

    private void report(Throwable error) {
        ServiceLocator.get(ErrorReporter.class).report(error);
    }
}
