/*
 * Lists Facebook friends, optionally filtered by a case-insensitive substring match on their
 * names. It keeps two lists, all friends and the matches. Both the row count and binding read the
 * match list whenever the query is non-empty. setQuery lowercases the query and rebuilds the
 * matches. setFriends appends to the full list, or replaces it when clear is true, and then
 * filters again. Avatars load from the Graph URL followed by the friend id and "/picture".
 */
package com.garviria.android.piccollage.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.model.FacebookRepository;
import com.garviria.android.piccollage.model.gson.FbFriend;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FriendAdapter extends RecyclerView.Adapter {
    private final List<FbFriend> friends = new ArrayList<>();
    /**
     * Holds copies of the matching friends and is rebuilt from scratch by each applyFilter call.
     */
    private final List<FbFriend> filteredFriends = new ArrayList<>();
    final OnFriendClickListener listener;
    /**
     * Null or empty means no filter; when set, it is lowercased with the default locale.
     */
    private String query;

    public FriendAdapter(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // With 50 friends and a query matching 4 of them there are 4 rows; with an empty query
        // there are 50.
        return TextUtils.isEmpty(query) ? friends.size() : filteredFriends.size();
    }

    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.fb_friend_item, parent, false
                )
        );
    }

    public void bindViewHolder(FriendViewHolder holder, int position) {
        FbFriend friend;

        if (TextUtils.isEmpty(query)) {
            friend = friends.get(position);
        } else {
            friend = filteredFriends.get(position);
        }

        holder.name.setText(friend.getName());

        // Builds the graph URL, a slash, the friend id and "/picture".
        String url = String.format("%s/%s/picture", FacebookRepository.getGraphUrl(holder.itemView.getContext()), friend.getId());

        Glide.with(holder.itemView.getContext()).load(url)
                .apply(
                        RequestOptions.placeholderOf(R.color.black_90)
                                .error(R.drawable.im_adder_downloading_dark)
                )
                .into(holder.avatar);

        // Captured so a tap reports the friend that this row shows now.
        final FbFriend clickedFriend = friend;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendClick(clickedFriend);
                }
            }
        });
    }

    public void setQuery(String query) {
        // The query must not be null, because toLowerCase is called on it directly.
        this.query = query.toLowerCase(Locale.getDefault());
        applyFilter();
    }

    private void applyFilter() {
        filteredFriends.clear();
        if (!TextUtils.isEmpty(query)) {
            List<FbFriend> matches = new LinkedList<>();
            for (FbFriend friend : friends) {
                // Friends with a null name are skipped. The lowercased name is compared with the
                // lowercased query, so "Ann" matches the query "an".
                if (friend != null && friend.getName() != null) {
                    if (friend.getName().toLowerCase(Locale.getDefault())
                            .contains(query)) {
                        matches.add(friend.copy());
                    }
                }
            }
            // The matches are collected first and then added in one step, keeping the order of the
            // full list.
            filteredFriends.addAll(matches);
        }
        notifyDataSetChanged();
    }

    public void setFriends(List<FbFriend> friends, boolean clear) {
        // With clear false the new friends are appended, as when a further page arrives.
        if (clear) {
            this.friends.clear();
            filteredFriends.clear();
        }
        this.friends.addAll(friends);
        // applyFilter refreshes the list again once the matches are rebuilt.
        notifyDataSetChanged();
        applyFilter();
    }

    public interface OnFriendClickListener {
        void onFriendClick(FbFriend friend);
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView avatar;

        public FriendViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.txtName);
            avatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
        }
    }
}
