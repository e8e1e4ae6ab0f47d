/*
 * Lists users in data-bound rows and reports row taps and follow taps to a UserActionListener set
 * on each binding. Users are appended with ranged insert notifications and cleared with a ranged
 * removal. toggleFollow flips one user's follow state and redraws. loadImage is a static Glide
 * helper that loads an image URL with a placeholder.
 */
package com.garviria.android.piccollage.view.adapters;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.ui.user.databinding.ListItemUserBinding;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicUserAdapter extends RecyclerView.Adapter<PicUserAdapter.UserViewHolder> {
    /**
     * Wrapped in a synchronized list, so single calls such as add, clear and size lock the list.
     */
    private final List<PicUser> users = Collections.synchronizedList(new ArrayList<>());

    private final UserActionListener listener;

    public interface UserActionListener {
        void onItemClick(View view, PicUser user);

        void onFollowClick(PicUser user);
    }

    public PicUserAdapter(UserActionListener listener) {
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindUser(holder, position);
    }


    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ListItemUserBinding binding = DataBindingUtil.inflate(inflater, R.layout.list_item_user, parent, false);
        return new UserViewHolder(binding);
    }

    public void bindUser(UserViewHolder holder, int position) {
        holder.binding.executePendingBindings();
        // The row's user and listener are set as binding variables for the layout to read.
        holder.binding.setUser(users.get(position));
        holder.binding.setListener(listener);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void setUsers(List<PicUser> users) {
        // An empty list is ignored. Otherwise users are appended, not replaced, so clearUsers must
        // be called first to replace them.
        if (!users.isEmpty()) {
            this.addUsers(users);
        }
    }

    public void clearUsers() {
        // The count is taken before clearing, so the removal notice covers every old row.
        int currentCount = users.size();
        users.clear();
        this.notifyItemRangeRemoved(0, currentCount);
    }


    public void addUsers(List<PicUser> users) {
        // With 10 users and 5 new ones, for example, rows 10 to 14 are announced as inserted.
        int beforeInsert = this.users.size();
        this.users.addAll(users);
        this.notifyItemRangeInserted(beforeInsert, users.size());
    }

    public void toggleFollow(String userId) {
        for (PicUser user : users) {
            // Only the first user with a matching id is toggled; an unknown id changes nothing and
            // triggers no redraw.
            if (user.getId().equals(userId)) {
                user.toggleFollowing();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public static void loadImage(ImageView view, String url, Drawable placeHolder) {
        // The placeholder shows while loading, and DiskCacheStrategy.ALL caches both the source
        // image and the transformed image on disk.
        Glide.with(view.getContext())
                .load(url)
                .apply(RequestOptions.placeholderOf(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ListItemUserBinding binding;

        UserViewHolder(ListItemUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
