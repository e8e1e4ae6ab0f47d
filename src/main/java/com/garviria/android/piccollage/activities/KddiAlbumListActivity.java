/*
 * Lists the user's KDDI albums in a ListView. On an io thread it signs in first when the
 * repository has no session, then fetches the albums. A tapped album opens KddiMediaListActivity
 * with the album id and the number of photos the selection can still take. Its answer holds chosen
 * ids, which toPhotos turns into PhotoInfo items by reading every page of that album. The photos
 * are then added to PhotoInfoController and the screen finishes with RESULT_OK.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.garviria.android.piccollage.controller.PhotoInfoController;
import com.garviria.android.piccollage.controller.kddi.KddiSignIn;
import com.garviria.android.piccollage.model.KddiMediaRepository;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.model.gson.Media;
import com.garviria.android.piccollage.model.gson.MediaList;
import com.garviria.android.piccollage.view.adapters.AlbumArrayAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo picker's KDDI (au) cloud source: signs in when no token is kept, lists the user's albums and opens the
 * tapped one's photo grid (KddiMediaListActivity) for as many photos as the picker can still take. The photos done
 * there join the picker's selection (PhotoInfoController) and the screen answers RESULT_OK.
 */
public class KddiAlbumListActivity extends AppCompatActivity {
    private static final int REQUEST_MEDIA = 1;
    /** KddiMediaListActivity's answer to done. */
    private static final int RESULT_PICKED = 1;
    private static final String KEY_ALBUM = "album_id";

    private final PhotoInfoController controller = PhotoInfoController.getInstance();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private KddiMediaRepository repository;
    private AlbumArrayAdapter albumAdapter;
    /** The album whose grid is open. */
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kddi_albums);
        // Restored before anything else so a pending result after recreation can still find its
        // album.
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getString(KEY_ALBUM);
        }
        repository = KddiMediaRepository.create(this);
        albumAdapter = new AlbumArrayAdapter(this, R.layout.kddi_album_row);
        ListView albums = findViewById(R.id.album_list);
        albums.setAdapter(albumAdapter);
        albums.setOnItemClickListener((parent, view, position, id) ->
                openAlbum(albumAdapter.getItem(position).getId()));

        disposables.add(Observable.fromCallable(() -> {
            if (!repository.isSignedIn()) {
                // Sign-in runs on the io thread inside the same callable, so the albums are
                // fetched only after it returns; a failure in either step goes to showError.
                repository.signIn(KddiSignIn.authorize(repository.getAuthorizationUrl()));
            }
            return repository.fetchAlbums();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(albumAdapter::addAll, this::showError));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ALBUM, albumId);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void openAlbum(String id) {
        albumId = id;
        startActivityForResult(new Intent(this, KddiMediaListActivity.class)
                .putExtra("albumId", id)
                .putExtra("params_max_choices", controller.getMaxPhotoCount() - controller.getSelectedPhotos().size()),
                REQUEST_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or any other result, such as cancel, does nothing and the album list stays
        // open.
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_PICKED && data != null) {
            // Copied to locals so the background work uses the values from the moment the result
            // came in.
            final String album = albumId;
            final List<String> ids = data.getStringArrayListExtra("photo_ids");
            disposables.add(Observable.fromCallable(() -> toPhotos(album, ids))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::addPhotos, this::showError));
        }
    }

    /**
     * The photos with these ids, in this order, with their full images' URLs and sizes from the album's pages.
     */
    private List<PhotoInfo> toPhotos(String album, List<String> ids) throws Exception {
        Map<String, Media> media = new HashMap<>();
        MediaList page;
        int pageNum = 0;
        // Pages are numbered from 1; every page is fetched until hasNextPage is false, so a large
        // album costs one request per page.
        do {
            page = repository.fetchMediaList(album, ++pageNum);
            for (Media item : page.getList()) {
                // A later page overwrites an earlier entry with the same id.
                media.put(item.getId(), item);
            }
        } while (page.hasNextPage());

        List<PhotoInfo> photos = new ArrayList<>();
        for (String id : ids) {
            Media item = media.get(id);
            // Ids with no match in the album are dropped, so the result can be shorter than ids
            // but keeps their order.
            if (item != null) {
                photos.add(new PhotoInfo(repository.getMediaUrl(id), item.getWidth(), item.getHeight()));
            }
        }
        return photos;
    }

    private void addPhotos(List<PhotoInfo> photos) {
        for (PhotoInfo photo : photos) {
            // The return value of add is ignored.
            controller.add(photo);
        }
        // Finishes even if nothing was added, such as when ids matched nothing.
        setResult(RESULT_OK);
        finish();
    }

    private void showError(Throwable error) {
        ServiceLocator.get(ErrorReporter.class).report(error);
        // Every failure, whether in sign-in, albums or photos, is reported and shows the same
        // server error toast.
        ToastUtil.show(this, R.string.kddi_server_error, Toast.LENGTH_LONG);
    }
}
