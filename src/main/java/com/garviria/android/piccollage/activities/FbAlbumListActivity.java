/*
 * Lists Facebook albums, either the user's own or those of the friend id passed in EXTRA_FRIEND.
 * FacebookRepository fetches them on an io thread, and they reach AlbumAdapter on the main thread.
 * FbFriendListActivity and FbPhotoListActivity are opened with REQUEST_PICK. A RESULT_OK from
 * either one is passed back up so the whole chain closes at once.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garviria.android.piccollage.model.FacebookRepository;
import com.garviria.android.piccollage.view.adapters.AlbumAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo picker's Facebook source: the user's albums under a "Friends' albums" row, or, with
 * {@link #EXTRA_FRIEND}, that friend's albums. An album's photos (FbPhotoListActivity) and the friend list
 * (FbFriendListActivity) open for result 201; when they answer RESULT_OK, photos were picked into the picker's
 * selection, and this screen answers RESULT_OK too.
 */
public class FbAlbumListActivity extends AppCompatActivity {
    /** The friend whose albums to list (an id); none for the user's own. */
    public static final String EXTRA_FRIEND = "extra_friend";
    /**
     * FbFriendListActivity uses this code when it opens a friend's albums, so the same code
     * travels up the chain.
     */
    static final int REQUEST_PICK = 201;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_albums);
        final String friendId = getIntent().getStringExtra(EXTRA_FRIEND);
        // The second argument is true only for the user's own albums.
        AlbumAdapter adapter = new AlbumAdapter(this, friendId == null);
        RecyclerView albums = findViewById(R.id.album_list);
        albums.setLayoutManager(new LinearLayoutManager(this));
        albums.setAdapter(adapter);

        // When there is no friend id, the repository is asked for "me".
        disposables.add(Observable.fromCallable(() -> new FacebookRepository(this)
                .fetchAlbums(friendId == null ? "me" : friendId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setAlbums, error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the back key, leaves this screen open.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
