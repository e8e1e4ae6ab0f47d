package com.garviria.android.piccollage.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garviria.android.piccollage.callbacks.PhotoPickerCallbacks;
import com.garviria.android.piccollage.callbacks.PhotoSelectionListener;
import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.picker.PhotoCursorSource;
import com.garviria.android.piccollage.view.adapters.AlbumSpinnerAdapter;
import com.garviria.android.piccollage.view.adapters.PhotoGridAdapter;
import com.garviria.android.piccollage.view.adapters.PhotoSelectionEvent;
import com.garviria.android.piccollage.view.adapters.ThumbnailGalleryAdapter;
import com.garviria.piccollage.picola.R;
import com.garviria.widget.CheckableImageView;
import com.garviria.widget.data.ObservableArrayList;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo picker the create flows open. It lists the device's albums in a spinner and the chosen album's photos in
 * a grid behind a camera tile; a long press on a photo picks or unpicks it (up to the shared controller's maximum),
 * a tap opens the full-screen preview picker at it, and the strip below shows the photos picked (a tap there
 * unpicks one). Done goes on to the route in "params_path_route_next": the magic collage picker gets the photos as
 * "params_photo_infos"; with no next route the photos go back to the screen that asked, in the same extra. Close
 * follows the back route, "finish_itself". The row of other sources opens the au cloud albums, the Facebook albums
 * and the web photo search, which pick into the same selection.
 */
public class PhotoAdderActivity extends AppCompatActivity implements PhotoSelectionListener,
        PhotoGridAdapter.OnPhotoSelectListener, PhotoPickerCallbacks.AlbumCallbacks,
        PhotoPickerCallbacks.AlbumSelectionCallbacks, ObservableArrayList.Observer<PhotoInfo> {

    public static final String EXTRA_PHOTO_INFOS = "params_photo_infos";
    private static final String EXTRA_NEXT_ROUTE = "params_path_route_next";
    private static final String ROUTE_MAGIC_COLLAGE_PICKER = "magic_collage_picker";
    private static final String TAG_PREVIEW = "photo_preview_picker";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_SOURCE = 2;

    private final PhotoInfoController controller = PhotoInfoController.getInstance();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PhotoCursorSource photoSource;
    private AlbumSpinnerAdapter albumAdapter;
    private ThumbnailGalleryAdapter gridAdapter;
    private PhotoGridAdapter selectedAdapter;
    private RecyclerView photoGrid;
    private RecyclerView selectedList;
    private TextView doneButton;
    private String albumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_adder);
        if (savedInstanceState == null) {
            // A new flow starts with nothing picked.
            controller.getList().clear();
        }
        photoSource = new PhotoCursorSource(getContentResolver());

        albumAdapter = new AlbumSpinnerAdapter(this, new ArrayList<AlbumInfo>());
        Spinner albums = findViewById(R.id.album_spinner);
        albums.setAdapter(albumAdapter);
        albums.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadPhotos(albumAdapter.getItem(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gridAdapter = new ThumbnailGalleryAdapter(this, this);
        gridAdapter.setLongClickEnabled(true);
        gridAdapter.setOverlayVisible(false);
        photoGrid = findViewById(R.id.photo_grid);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        photoGrid.setAdapter(gridAdapter);

        selectedAdapter = new PhotoGridAdapter(this, this);
        selectedList = findViewById(R.id.selected_photos);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.setAdapter(selectedAdapter);

        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(v -> onDone());
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        // The other sources add their photos to the same selection.
        findViewById(R.id.btn_source_kddi).setOnClickListener(v -> openSource(KddiAlbumListActivity.class));
        findViewById(R.id.btn_source_facebook).setOnClickListener(v -> openSource(FbAlbumListActivity.class));
        findViewById(R.id.btn_source_web).setOnClickListener(v -> openSource(WebPhotoSearchActivity.class));

        controller.getList().addObserver(this);
        onListChanged(controller.getList());

        disposables.add(photoSource.loadAlbums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albumAdapter::replaceAlbums, this::report));
    }

    @Override
    protected void onDestroy() {
        controller.getList().removeObserver(this);
        disposables.clear();
        gridAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && albumName != null) {
            loadPhotos(albumName);
        }
    }

    private void openSource(Class<? extends Activity> source) {
        startActivityForResult(new Intent(this, source), REQUEST_SOURCE);
    }

    private void loadPhotos(String album) {
        albumName = album;
        disposables.add(photoSource.loadPhotos(album)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gridAdapter::changeCursor, this::report));
    }

    private void report(Throwable error) {
        ServiceLocator.get(ErrorReporter.class).report(error);
    }

    /**
     * The grid's position of an album row: the camera tile comes first.
     */
    private static int gridPosition(int row) {
        return row + 1;
    }

    // ---------------------------------------------------------------------------------------------
    // The album grid (PhotoSelectionListener)

    /**
     * A tap on a photo opens the preview picker at it, over the grid, as large as the screen.
     */
    @Override
    public void onPhotoPreviewed(int position, PhotoInfo photoInfo, boolean isSelected) {
        if (getSupportFragmentManager().findFragmentByTag(TAG_PREVIEW) != null) {
            return;
        }
        DisplayMetrics screen = getResources().getDisplayMetrics();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.preview_container, PhotoPreviewPickerFragment.newInstance(albumName, position - 1,
                        screen.widthPixels, screen.heightPixels), TAG_PREVIEW)
                .commit();
    }

    /**
     * A long press picks the photo, or unpicks a picked one.
     */
    @Override
    public void onPhotoToggled(int position, PhotoInfo photoInfo, boolean isSelected) {
        boolean select = !controller.getSelectedPhotos().contains(photoInfo);
        if (!select) {
            controller.remove(photoInfo);
        } else if (photoInfo.getWidth() <= 0 || photoInfo.getHeight() <= 0) {
            ToastUtil.show(this, R.string.image_not_loaded, Toast.LENGTH_SHORT);
            return;
        } else if (!controller.add(photoInfo)) {
            ToastUtil.show(this, getString(R.string.the_maximum_number_of_photos, controller.getMaxPhotoCount()),
                    Toast.LENGTH_SHORT);
            return;
        }
        gridAdapter.notifyItemChanged(position, select ? "select_photo" : "unselect_photo");
    }

    /**
     * The camera tile: takes a photo with the device's camera; the album shows it when it comes back.
     */
    @Override
    public void onCameraClick() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camera, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPhotoAdded(int position, PhotoInfo photoInfo) {
    }

    @Override
    public void onPhotoRemoved(int position, PhotoInfo photoInfo, boolean isSelected) {
    }

    @Override
    public void onPhotoSelectionChanged(int position, PhotoInfo photoInfo, boolean isSelected) {
    }

    // ---------------------------------------------------------------------------------------------
    // The strip of picked photos

    /**
     * A tap on a picked photo unpicks it.
     */
    @Override
    public void onPhotoClick(CheckableImageView v, PhotoInfo photo, int position) {
        controller.remove(photo);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * The strip and the done button follow the photos picked, wherever they are picked.
     */
    @Override
    public void onListChanged(ObservableArrayList<PhotoInfo> list) {
        int count = list.size();
        // The strip's adapter keeps its photos when given none, so an empty strip is hidden.
        selectedAdapter.setPhotos(list);
        selectedAdapter.notifyDataSetChanged();
        selectedList.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        doneButton.setEnabled(count > 0);
        doneButton.setText(count > 0 ? getString(R.string.photo_picker_done_count, count)
                : getString(R.string.photo_picker_done));
    }

    // ---------------------------------------------------------------------------------------------
    // The preview picker's host (AlbumCallbacks, AlbumSelectionCallbacks)

    @Override
    public void onPhotoSelected(PhotoSelectionEvent event) {
        updateItem(event);
    }

    @Override
    public void onDone() {
        onPhotosPicked(new ArrayList<>(controller.getSelectedPhotos()));
    }

    /**
     * Closes the preview picker.
     */
    @Override
    public void onCancel() {
        Fragment preview = getSupportFragmentManager().findFragmentByTag(TAG_PREVIEW);
        if (preview != null) {
            ((PhotoPreviewPickerFragment) preview).dismiss();
        }
    }

    @Override
    public void onPhotosPicked(List<PhotoInfo> list) {
        ArrayList<PhotoInfo> photos = new ArrayList<>(list);
        if (ROUTE_MAGIC_COLLAGE_PICKER.equals(getIntent().getStringExtra(EXTRA_NEXT_ROUTE))) {
            startActivity(new Intent(this, MagicPickerActivity.class).putParcelableArrayListExtra(EXTRA_PHOTO_INFOS, photos));
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_PHOTO_INFOS, photos));
        }
        finish();
    }

    /**
     * The preview picker's photo at this album row changed its selection: the grid's cell follows.
     */
    @Override
    public void updateItem(PhotoSelectionEvent event) {
        gridAdapter.notifyItemChanged(gridPosition(event.position), event.selected ? "select_photo" : "unselect_photo");
    }

    /**
     * Keeps the preview picker's photo (an album row) in the grid's view.
     */
    @Override
    public void scrollToPosition(int pos) {
        photoGrid.scrollToPosition(gridPosition(pos));
    }

    /**
     * Grid taps open the preview picker straight away; no one else listens for them.
     */
    @Override
    public Observable<PhotoSelectionEvent> itemClicks() {
        return Observable.never();
    }

    @Override
    public Observable<Integer> positionChanges() {
        return Observable.never();
    }
}
