/*
 * Shows the user's Facebook friends in a list that the query field filters. Typed text goes to
 * FriendAdapter.setQuery. The friends come from FacebookRepository.fetchFriends on an io thread
 * and are handed to the adapter on the main thread. A tapped friend opens FbAlbumListActivity with
 * EXTRA_FRIEND set to that friend's id and REQUEST_PICK as the request code. This screen then
 * passes a RESULT_OK from there back up to its own caller.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garviria.android.piccollage.model.FacebookRepository;
import com.garviria.android.piccollage.view.adapters.FriendAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's Facebook friends, narrowed to the names holding what is typed in the query field. A tapped friend's
 * albums open (FbAlbumListActivity) for result 201; when photos were picked there, this screen answers RESULT_OK.
 */
public class FbFriendListActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_friends);
        // The adapter is built with the tap handler, so each tap starts that friend's album list
        // for a result.
        final FriendAdapter adapter = new FriendAdapter(friend -> startActivityForResult(
                new Intent(this, FbAlbumListActivity.class).putExtra(FbAlbumListActivity.EXTRA_FRIEND, friend.getId()),
                FbAlbumListActivity.REQUEST_PICK));
        RecyclerView friends = findViewById(R.id.friend_list);
        friends.setLayoutManager(new LinearLayoutManager(this));
        friends.setAdapter(adapter);
        EditText query = findViewById(R.id.friend_query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so filtering follows every keystroke; an emptied field
                // sets an empty query.
                adapter.setQuery(s.toString());
            }
        });

        // The friends load after the listener is attached, so text typed before they arrive is
        // already held by the adapter; the meaning of the second setFriends argument lies with
        // FriendAdapter.
        disposables.add(Observable.fromCallable(() -> new FacebookRepository(this).fetchFriends())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> adapter.setFriends(list, true),
                        error -> ServiceLocator.get(ErrorReporter.class).report(error)));
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending friends fetch from reaching the adapter after destroy.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses FbAlbumListActivity.REQUEST_PICK so the friend's album list and this screen agree
        // on the code.
        if (requestCode == FbAlbumListActivity.REQUEST_PICK && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
