/*
 * Shows Facebook albums as rows, optionally preceded by one fixed "friends' albums" row at
 * position 0. View type 2 marks that header row and type 1 marks album rows. When the header is
 * shown, every album row reads the album one index below its position. Tapping an album starts the
 * photo list screen for that album's id, and tapping the header starts the friend list screen;
 * both use request code 201 and need the context to be an Activity. setAlbums replaces the list
 * with a full refresh, and appendAlbums adds to it with a range insert.
 */
package com.garviria.android.piccollage.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.activities.FbFriendListActivity;
import com.garviria.android.piccollage.activities.FbPhotoListActivity;
import com.garviria.android.piccollage.model.gson.FbAlbum;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * When true, position 0 is the header and album index equals position minus one; it is fixed
     * at construction, so the row layout never changes shape later.
     */
    private final boolean showFriendsHeader;
    private List<FbAlbum> albums = new ArrayList<>();
    private Context context;

    public AlbumAdapter(Context context, boolean showFriendsHeader) {
        this.context = context;
        this.showFriendsHeader = showFriendsHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.album_item, parent, false
                );

        return new AlbumViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // With the header, position 0 gives 2 and position 3 gives 1; without it, every position
        // gives 1.
        return showFriendsHeader && position == 0 ? 2 : 1;
    }

    public void bindViewHolder(AlbumViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
        case 1:
            // Removes the header offset: with the header, position 3 reads albums.get(2); without
            // it, position 3 reads albums.get(3).
            final FbAlbum album = albums.get(position - (showFriendsHeader ? 1 : 0));
            int count = album.getCount();
            // Counts above 1 take the plural string and 0 or 1 take the singular one, appended
            // straight after the number, as in 3 followed by the photos string.
            String countText =
                    count > 1 ? count + context.getString(R.string.photos) : count + context.getString(R.string.photo);
            holder.title.setText(album.getName());
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(countText);

            // The listener is set again on every bind because holders are recycled; the final
            // album captured here is the one this row shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).startActivityForResult(
                            new Intent(context, FbPhotoListActivity.class)
                                    .putExtra("extra_album", album.getId()),
                            201
                    );
                }
            });

            String coverPhotoUrl = album.getCoverPhotoUrl();
            // Shows a black placeholder while loading and the downloading drawable if the cover
            // fails to load or its URL is null.
            Glide.with(context)
                    .load(coverPhotoUrl)
                    .apply(
                            RequestOptions.placeholderOf(R.color.black_90)
                                    .error(R.drawable.im_adder_downloading_dark)
                    )
                    .into(holder.cover);
            break;
        case 2:
            holder.title.setText(R.string.friends_albums);
            holder.cover.setImageResource(R.drawable.img_fb_friends_albums);
            // The header row has no photo count.
            holder.count.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).startActivityForResult(
                            new Intent(context, FbFriendListActivity.class),
                            201
                    );
                }
            });
            break;
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row: 4 albums with the header give 5 rows.
        return albums.size() + (showFriendsHeader ? 1 : 0);
    }

    public void setAlbums(List<FbAlbum> albums) {
        // The adapter keeps its own list, so a later change to the caller's list does not change
        // the rows.
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public void appendAlbums(List<FbAlbum> albums) {
        int initialSize = this.albums.size();
        this.albums.addAll(albums);
        // Notifies only the appended range, after the previous rows: 5 existing and 3 new give
        // positions 5 to 7, or 6 to 8 below the friends header.
        notifyItemRangeInserted(initialSize + (showFriendsHeader ? 1 : 0), albums.size());
    }

    /**
     * Looks up the three child views once when a row is inflated, so binding reuses them.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView count;

        AlbumViewHolder(View v) {
            super(v);
            cover = (ImageView) v.findViewById(R.id.imageview_cover);
            title = (TextView) v.findViewById(R.id.textview_album_title);
            count = (TextView) v.findViewById(R.id.textview_album_count);
        }
    }
}
