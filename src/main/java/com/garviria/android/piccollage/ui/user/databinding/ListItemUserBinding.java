/*
 * Binds a PicUser and a UserActionListener to a user row's four views. Setters set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and resets the flags under the
 * lock and redraws only the views those bits touch, so several changes batch into one pass. The
 * user is registered as observed field 0, so a change to it, or to its following property, reaches
 * onFieldChange and sets a flag without any setter call. Clicks come back through
 * _internalCallbackOnClick with one id per view and read the current user and listener at that
 * moment.
 */
package com.garviria.android.piccollage.ui.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.view.adapters.PicUserAdapter;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;

/**
 * The binding of list_item_user, a row of a user list (the data binding compiler's output for that layout, written
 * by hand): the user's picture (through PicUserAdapter.loadImage), name and follow button, which shows whether the
 * viewer follows the user and is hidden on the viewer's own row. A tap on the row or the button goes to the listener.
 */
public class ListItemUserBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * No included layouts and no views found by id alone, so mapBindings finds the four views by
     * their bound tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final ImageView userAvatar;
    public final TextView userName;
    public final TextView followButton;
    private final LinearLayout mboundView0;
    private final View.OnClickListener onItemClick;
    private final View.OnClickListener onFollowClick;
    private PicUser user;
    private PicUserAdapter.UserActionListener listener;
    /**
     * 0x1 is the user, 0x2 its follow state, 0x4 the listener and 0x8 a full rebind.
     */
    private long mDirtyFlags = -1;

    public ListItemUserBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves a single observed field slot, the one setUser registers as id 0.
        super(bindingComponent, root, 1);
        // Four views come back in layout order: the row, the avatar, the name and the follow
        // button, at indexes 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userAvatar = (ImageView) bindings[1];
        this.userAvatar.setTag(null);
        this.userName = (TextView) bindings[2];
        this.userName.setTag(null);
        this.followButton = (TextView) bindings[3];
        this.followButton.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 are what _internalCallbackOnClick switches on: 1 for the row, 2 for the
        // follow button.
        this.onItemClick = new OnClickListener(this, 1);
        this.onFollowClick = new OnClickListener(this, 2);
        // Replaces the initial all-bits-set flags with the full rebind bit alone, so the first
        // executeBindings wires the click listeners and draws every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than or-ed: 0x8 already makes executeBindings redraw every view, so
            // other pending bits would add nothing.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setUser(PicUser user) {
        // Moves the observation to the new user and drops the old one, so only the shown user's
        // changes reach onFieldChange.
        updateRegistration(0, user);
        this.user = user;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    public PicUser getUser() {
        return user;
    }

    /**
     * The listener is read at click time, so changing it redraws nothing.
     */
    public void setListener(PicUserAdapter.UserActionListener listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.user:
                setUser((PicUser) variable);
                return true;
            case BR.listener:
                setListener((PicUserAdapter.UserActionListener) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the user: a whole-object change marks 0x1, which redraws everything that
        // depends on the user, while a change of following alone marks 0x2 and redraws only the
        // follow button.
        if (localFieldId == 0) {
            if (fieldId == BR._all) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            } else if (fieldId == BR.following) {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are taken and zeroed under the lock, so a change arriving during the redraw
            // sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PicUser user = this.user;
        // Listeners are set only on a full rebind because the click wrappers never change; the
        // listener they call is read at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(onItemClick);
            this.followButton.setOnClickListener(onFollowClick);
        }
        // 0x9 is the user bit or the full rebind bit; a following change (0x2) alone skips the
        // avatar load and the name.
        if ((dirtyFlags & 0x9L) != 0) {
            PicUserAdapter.loadImage(this.userAvatar, user != null ? user.getProfileImageUrl() : null,
                    getDrawableFromResource(this.userAvatar, R.drawable.im_default_profilepic));
            TextViewBindingAdapter.setText(this.userName, user != null ? user.getDisplayName() : null);
            // With no user bound, the button is shown.
            this.followButton.setVisibility(user != null && user.isMe() ? View.GONE : View.VISIBLE);
        }
        // 0xb adds the following bit: for example dirty 0x2 from onFieldChange runs only this
        // block, switching the text between following and follow along with the selected state.
        if ((dirtyFlags & 0xbL) != 0) {
            boolean following = user != null && user.getFollowing();
            TextViewBindingAdapter.setText(this.followButton, this.followButton.getResources().getString(
                    following ? R.string.user_following : R.string.user_follow));
            this.followButton.setSelected(following);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        PicUserAdapter.UserActionListener listener = this.listener;
        PicUser user = this.user;
        // A click before both the user and the listener are set does nothing.
        if (listener == null || user == null) {
            return;
        }
        if (sourceId == 1) {
            listener.onItemClick(callbackArg_0, user);
        } else if (sourceId == 2) {
            listener.onFollowClick(user);
        }
    }

    public static ListItemUserBinding bind(View root, DataBindingComponent bindingComponent) {
        // The root must carry the tag this layout sets on its root view; any other view is
        // refused.
        if (!"layout/list_item_user_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ListItemUserBinding(bindingComponent, root);
    }
}
