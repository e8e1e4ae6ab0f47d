/*
 * Shows the photos of one Facebook album in a three-column grid. The album id comes from the
 * intent, and FacebookRepository.fetchPhotos loads the photos on an io thread. Each tap toggles a
 * photo in PhotoInfoController, the shared selection, and sets the cell's checked state to match.
 * Done answers RESULT_OK so the album and friend screens above also close.
 */
package com.garviria.android.piccollage.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.FacebookRepository;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.view.adapters.PhotoGridAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A Facebook album's photos ("extra_album", the album's id). A tap picks a photo into the photo picker's selection
 * (PhotoInfoController), up to its maximum, or unpicks it; done answers RESULT_OK.
 */
public class FbPhotoListActivity extends AppCompatActivity implements PhotoGridAdapter.OnPhotoSelectListener {
    /**
     * The shared selection singleton, so photos picked here are the ones the rest of the photo
     * picker sees.
     */
    private final PhotoInfoController controller = PhotoInfoController.getInstance();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_photos);
        // This activity is the adapter's OnPhotoSelectListener, so taps come back to onPhotoClick.
        final PhotoGridAdapter adapter = new PhotoGridAdapter(this, this);
        RecyclerView photos = findViewById(R.id.photo_list);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photos.setAdapter(adapter);
        // Done answers RESULT_OK whether or not anything was picked; the picks are already in the
        // controller.
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        final String albumId = getIntent().getStringExtra("extra_album");
        disposables.add(Observable.fromCallable(() -> new FacebookRepository(this).fetchPhotos(albumId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.setPhotos(list);
                    adapter.notifyDataSetChanged();
                }, error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onPhotoClick(CheckableImageView v, PhotoInfo photo, int position) {
        // A photo already in the selection is removed and unchecked; this depends on PhotoInfo's
        // equals.
        if (controller.getSelectedPhotos().contains(photo)) {
            controller.remove(photo);
            v.setChecked(false);
        } else if (controller.add(photo)) {
            v.setChecked(true);
        } else {
            ToastUtil.show(this, getString(R.string.the_maximum_number_of_photos, controller.getMaxPhotoCount()),
                    Toast.LENGTH_SHORT);
        }
    }
}
