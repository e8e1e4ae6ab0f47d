/*
 * Fills the user profile screen from a PicUser. It binds the follower and following counts with
 * their layouts, the website line, the follow button's text, colour and background, and the avatar
 * image. It also binds the blocked state, which swaps the app bar and pager for a blocked notice.
 * setUser observes the user as slot 0, so its property notifications reach onChangeUser, which
 * sets one dirty bit per field. executeBindings then takes and clears the bits under the lock and
 * refreshes only the view groups whose mask matches. The presenter is only stored, and the click
 * callback reads it together with the user when a tap arrives.
 */
package com.garviria.android.piccollage.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.HackyViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garviria.android.piccollage.activities.ProfileActivity;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.piccollage.picola.BR;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.NumberFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds a PicUser and a ProfilePresenter to the profile screen. Its five click listeners all route
 * back into _internalCallbackOnClick(int, View).
 */
public class ActivityPicProfileBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts with bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views that only have an id map to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 11 to 18 are id-only views. Slots 0 to 10 are the views that carry binding
        // expressions.
        sViewsWithIds.put(R.id.user_info_container, 11);
        sViewsWithIds.put(R.id.avatar_container, 12);
        sViewsWithIds.put(R.id.progressbar, 13);
        sViewsWithIds.put(R.id.textView_pic_following, 14);
        sViewsWithIds.put(R.id.textView_pic_followers, 15);
        sViewsWithIds.put(R.id.pic_profile_indicator, 16);
        sViewsWithIds.put(R.id.errorMessage, 17);
        sViewsWithIds.put(R.id.private_lock, 18);
    }

    public final TextView actionButton;
    public final FrameLayout avatarContainer;
    public final TextView errorMessage;
    public final RelativeLayout blockedContainer;
    public final AppBarLayout appBar;
    public final CircleImageView avatar;
    public final TabLayout tabs;
    public final CoordinatorLayout coordinator;
    public final HackyViewPager viewPager;
    public final ImageView privateLock;
    public final ProgressBar progressBar;
    /**
     * followersText and followingText hold the formatted counts. followersLayout and
     * followingLayout wrap them and are hidden when a count is 0.
     */
    public final TextView followersText;
    public final TextView followingText;
    public final TextView followersLabel;
    public final TextView followingLabel;
    /**
     * userInfoContainer, avatarContainer, tabs, progressBar, privateLock, errorMessage and the two
     * labels are id-only, and executeBindings never writes them.
     */
    public final LinearLayout userInfoContainer;
    public final LinearLayout followersLayout;
    public final LinearLayout followingLayout;
    public final TextView websiteText;
    private final View.OnClickListener onFollowingsClick;
    private final View.OnClickListener onAvatarClick;
    private final View.OnClickListener onWebsiteClick;
    private final View.OnClickListener onFollowersClick;
    private final View.OnClickListener onFollowClick;
    /**
     * Null until setPresenter runs. Every click is dropped while it is null.
     */
    private ProfileActivity.ProfilePresenter presenter;
    /**
     * Bit 0x1 is the user, 0x2 the presenter, 0x4 to 0x40 single user fields (see onChangeUser),
     * and 0x80 a full rebind. Every bit is set until invalidateAll() runs.
     */
    private long mDirtyFlags = -1;
    /**
     * The observed user, null until setUser runs. While it is null, the counts read as 0 and the
     * flags as false.
     */
    private PicUser user;

    public ActivityPicProfileBinding(DataBindingComponent bindingComponent, View root) {
        // One observed object: the user, at slot 0.
        super(bindingComponent, root, 1);
        // Fills 19 view slots from the tree under root.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.actionButton = (TextView) bindings[6];
        this.actionButton.setTag(null);
        this.avatarContainer = (FrameLayout) bindings[12];
        this.errorMessage = (TextView) bindings[17];
        this.blockedContainer = (RelativeLayout) bindings[10];
        this.blockedContainer.setTag(null);
        this.appBar = (AppBarLayout) bindings[2];
        this.appBar.setTag(null);
        this.avatar = (CircleImageView) bindings[3];
        this.avatar.setTag(null);
        this.tabs = (TabLayout) bindings[16];
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.viewPager = (HackyViewPager) bindings[1];
        this.viewPager.setTag(null);
        this.privateLock = (ImageView) bindings[18];
        this.progressBar = (ProgressBar) bindings[13];
        this.followersText = (TextView) bindings[8];
        this.followersText.setTag(null);
        this.followingText = (TextView) bindings[5];
        this.followingText.setTag(null);
        this.followersLabel = (TextView) bindings[15];
        this.followingLabel = (TextView) bindings[14];
        this.userInfoContainer = (LinearLayout) bindings[11];
        this.followersLayout = (LinearLayout) bindings[7];
        this.followersLayout.setTag(null);
        this.followingLayout = (LinearLayout) bindings[4];
        this.followingLayout.setTag(null);
        this.websiteText = (TextView) bindings[9];
        this.websiteText.setTag(null);
        // Stores this binding on root so that it can be found from the view later.
        setRootTag(root);
        // Each listener's number matches a case of the click switch in _internalCallbackOnClick. They
        // are assigned before invalidateAll(), so they exist when the 0x80 pass attaches them.
        this.onFollowingsClick = new OnClickListener(this, 2);
        this.onAvatarClick = new OnClickListener(this, 1);
        this.onWebsiteClick = new OnClickListener(this, 5);
        this.onFollowersClick = new OnClickListener(this, 4);
        this.onFollowClick = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is part of every mask used in executeBindings(). On its own it refreshes every
            // view and attaches the listeners.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a pass clears the flags, and again after any setter
            // call or field change.
            return mDirtyFlags != 0;
        }
    }

    /**
     * This only sets 0x2, which no mask in executeBindings() tests. The presenter is read at click
     * time, so changing it redraws nothing.
     */
    public void setPresenter(ProfileActivity.ProfilePresenter presenter) {
        // Stored without observation, so changes inside the presenter itself are never watched.
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public void setUser(PicUser user) {
        // Observes the new user and stops observing the old one, so a replaced user's
        // notifications no longer mark views dirty. A null user leaves slot 0 unobserved.
        updateRegistration(0, user);
        this.user = user;
        synchronized (this) {
            // 0x1 is in every user mask below, so a new user refreshes all user-driven views at
            // once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    public PicUser getUser() {
        return user;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts BR.user and BR.presenter and returns false for any other id. A value of the
        // wrong type throws ClassCastException.
        switch (variableId) {
            case BR.user:
                setUser((PicUser) variable);
                return true;
            case BR.presenter:
                setPresenter((ProfileActivity.ProfilePresenter) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The user at slot 0 is the only observed object.
        switch (localFieldId) {
            case 0:
                return onChangeUser((PicUser) object, fieldId);
        }
        return false;
    }

    /**
     * Fields _all, blocked, followersCount, following, followingCount and profileImageUrl set 0x1, 0x4,
     * 0x40, 0x20, 0x10 and 0x8. Any other id returns false.
     */
    private boolean onChangeUser(PicUser user, int fieldId) {
        // Each field bit lets executeBindings redo one view group, while 0x1 redoes them all.
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.blocked: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.followersCount: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case BR.following: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case BR.followingCount: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.profileImageUrl: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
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
            // The snapshot and the clear happen together under the lock. A change that arrives
            // during the pass therefore sets fresh bits and schedules another pass rather than
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int actionButtonVisibility = 0;
        int websiteTextVisibility = 0;
        ProfileActivity.ProfilePresenter presenter = this.presenter;
        String followingCountText = null;
        int followingLayoutVisibility = 0;
        // Read once so that each view in this pass sees the same object, even if setUser runs
        // meanwhile.
        PicUser user = this.user;
        // Each of these locals is assigned on every branch below before it is used.
        int contentVisibility;
        String userWebsite;
        int blockedInfoVisibility;
        String actionButtonText;
        String userProfileImageUrl;
        int actionButtonTextColor;
        String followersCountText;
        Drawable actionButtonBackground;
        int followersLayoutVisibility;

        // 0xfd is every tracked bit except 0x2, so a presenter-only change skips all user reads.
        // The outer else then supplies defaults that no view mask below applies.
        if ((dirtyFlags & 0xfdL) != 0) {
            // 0xc1 is the user bit, the followersCount bit and the full-rebind bit.
            if ((dirtyFlags & 0xc1L) != 0) {
                int followersCount = user != null ? user.getFollowersCount() : 0;
                boolean hasFollowers = followersCount > 0;
                // A null user counts as 0 followers, and formatCount turns the number into the
                // displayed text.
                followersCountText = NumberFormatter.formatCount(followersCount);
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (hasFollowers) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // INVISIBLE keeps the layout's space. Example: 0 followers hides it, and 12 shows
                // it.
                followersLayoutVisibility = hasFollowers ? View.VISIBLE : View.INVISIBLE;
            } else {
                // Defaults only. The followers views are not written when 0xc1 misses.
                followersCountText = null;
                followersLayoutVisibility = 0;
            }
            // 0x81 has no field bit. isMe and the website are read again only for a new user or a
            // full rebind, never for a single field notification.
            if ((dirtyFlags & 0x81L) != 0) {
                boolean userMe;
                if (user != null) {
                    userMe = user.isMe();
                    userWebsite = user.getWebsite();
                } else {
                    userWebsite = null;
                    userMe = false;
                }
                if ((dirtyFlags & 0x81L) != 0) {
                    if (userMe) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // On the user's own profile, the follow button is removed with GONE.
                actionButtonVisibility = userMe ? View.GONE : View.VISIBLE;
                // Treats null and an empty string alike, so either one hides websiteText.
                boolean websiteEmpty = TextUtils.isEmpty(userWebsite);
                if ((dirtyFlags & 0x81L) != 0) {
                    if (websiteEmpty) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                websiteTextVisibility = websiteEmpty ? View.GONE : View.VISIBLE;
            } else {
                userWebsite = null;
            }
            // 0x91 covers the user, followingCount and a full rebind. The following count follows
            // the same logic as the followers count.
            if ((dirtyFlags & 0x91L) != 0) {
                int followingCount = user != null ? user.getFollowingCount() : 0;
                // Example: a null user gives a following count of 0, the text from formatCount(0),
                // and an INVISIBLE followingLayout.
                followingCountText = NumberFormatter.formatCount(followingCount);
                boolean hasFollowings = followingCount > 0;
                if ((dirtyFlags & 0x91L) != 0) {
                    if (hasFollowings) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                followingLayoutVisibility = hasFollowings ? View.VISIBLE : View.INVISIBLE;
            }
            // 0x85 covers the user, blocked and a full rebind. A null user counts as not blocked.
            if ((dirtyFlags & 0x85L) != 0) {
                boolean userBlocked = user != null ? user.getBlocked() : false;
                if ((dirtyFlags & 0x85L) != 0) {
                    if (userBlocked) {
                        dirtyFlags |= 0x200000L | 0x2000000L;
                    } else {
                        dirtyFlags |= 0x100000L | 0x1000000L;
                    }
                }
                // A blocked user shows blockedContainer and makes appBar and viewPager INVISIBLE.
                // An unblocked user is the reverse, with GONE for the container.
                blockedInfoVisibility = userBlocked ? View.VISIBLE : View.GONE;
                contentVisibility = userBlocked ? View.INVISIBLE : View.VISIBLE;
            } else {
                contentVisibility = 0;
                blockedInfoVisibility = 0;
            }
            // 0x89 covers the user, profileImageUrl and a full rebind. With no user, the URL stays
            // null.
            if ((dirtyFlags & 0x89L) != 0 && user != null) {
                userProfileImageUrl = user.getProfileImageUrl();
            } else {
                userProfileImageUrl = null;
            }
            // 0xa1 covers the user, following and a full rebind. Example: following true picks the
            // _s background, the accent colour and R.string.user_following, while false picks _n,
            // white and R.string.user_follow.
            if ((dirtyFlags & 0xa1L) != 0) {
                boolean userFollowing = user != null ? user.getFollowing() : false;
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (userFollowing) {
                        dirtyFlags |= 0x2000L | 0x80000L | 0x800000L;
                    } else {
                        dirtyFlags |= 0x1000L | 0x40000L | 0x400000L;
                    }
                }
                // Drawables and colours resolve through actionButton's own context and resources.
                actionButtonBackground = userFollowing ? getDrawableFromResource(this.actionButton, R.drawable.bg_r4_rect_light_blue_s) : getDrawableFromResource(this.actionButton, R.drawable.bg_r4_rect_light_blue_n);
                actionButtonTextColor = userFollowing ? getColorFromResource(this.actionButton, R.color.accent) : getColorFromResource(this.actionButton, R.color.white);
                // Both labels come from actionButton's resources, so they follow the current
                // locale.
                actionButtonText = userFollowing ? this.actionButton.getResources().getString(R.string.user_following) : this.actionButton.getResources().getString(R.string.user_follow);
            } else {
                actionButtonTextColor = 0;
                actionButtonText = null;
                actionButtonBackground = null;
            }
        } else {
            // Nothing user-related is dirty here. These defaults never reach a view, because every
            // mask below also misses.
            userWebsite = null;
            actionButtonTextColor = 0;
            websiteTextVisibility = 0;
            contentVisibility = 0;
            followingCountText = null;
            actionButtonText = null;
            actionButtonVisibility = 0;
            followingLayoutVisibility = 0;
            actionButtonBackground = null;
            followersLayoutVisibility = 0;
            blockedInfoVisibility = 0;
            userProfileImageUrl = null;
            followersCountText = null;
        }

        // Only a full rebind attaches the five listeners, and they stay on the views across later
        // passes.
        if ((dirtyFlags & 0x80L) != 0) {
            this.actionButton.setOnClickListener(onFollowClick);
            this.avatar.setOnClickListener(onAvatarClick);
            this.followersLayout.setOnClickListener(onFollowersClick);
            this.followingLayout.setOnClickListener(onFollowingsClick);
            this.websiteText.setOnClickListener(onWebsiteClick);
        }
        // The follow button's text, background and text colour change together, all chosen by the
        // same following flag.
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
            ViewBindingAdapter.setBackground(this.actionButton, actionButtonBackground);
            this.actionButton.setTextColor(actionButtonTextColor);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            this.actionButton.setVisibility(actionButtonVisibility);
            this.websiteText.setVisibility(websiteTextVisibility);
            // A null or empty website is still set as the text while the view is GONE.
            TextViewBindingAdapter.setText(this.websiteText, userWebsite);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.blockedContainer.setVisibility(blockedInfoVisibility);
            // appBar and viewPager always share one visibility.
            this.appBar.setVisibility(contentVisibility);
            this.viewPager.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // The avatar is reloaded whenever the user or its profileImageUrl changes, and it is
            // passed null when there is no user.
            ProfileActivity.loadAvatar(this.avatar, userProfileImageUrl);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.followersText, followersCountText);
            this.followersLayout.setVisibility(followersLayoutVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.followingText, followingCountText);
            this.followingLayout.setVisibility(followingLayoutVisibility);
        }
    }

    /**
     * sourceId is the number given to each listener in the constructor: 1 is the avatar, 2 the
     * following list, 3 the follow button, 4 the followers list and 5 the website.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            // The user's own avatar goes to onMyAvatarClick, and anyone else's goes to
            // onUserAvatarClick with the user. Nothing happens without a user.
            case 1: {
                ProfileActivity.ProfilePresenter presenter = this.presenter;
                PicUser user = this.user;
                if (user != null) {
                    if (user.isMe()) {
                        if (presenter != null) {
                            presenter.onMyAvatarClick();
                        }
                    } else if (presenter != null) {
                        presenter.onUserAvatarClick(user);
                    }
                }
                break;
            }
            // Passes whether this is the user's own profile, the user's id and the following
            // count. Both the presenter and the user must be set.
            case 2: {
                ProfileActivity.ProfilePresenter presenter = this.presenter;
                PicUser user = this.user;
                if (presenter != null && user != null) {
                    presenter.onFollowingsClick(user.isMe(), user.getId(), user.getFollowingCount());
                }
                break;
            }
            // Only the presenter is checked here, and the stored user is handed over as it is.
            case 3: {
                ProfileActivity.ProfilePresenter presenter = this.presenter;
                PicUser user = this.user;
                if (presenter != null) {
                    presenter.onFollowClick(user);
                }
                break;
            }
            // Same as case 2, but with the followers count.
            case 4: {
                ProfileActivity.ProfilePresenter presenter = this.presenter;
                PicUser user = this.user;
                if (presenter != null && user != null) {
                    presenter.onFollowersClick(user.isMe(), user.getId(), user.getFollowersCount());
                }
                break;
            }
            // Passes the website and whether the profile is the user's own.
            case 5: {
                ProfileActivity.ProfilePresenter presenter = this.presenter;
                PicUser user = this.user;
                if (presenter != null && user != null) {
                    presenter.onWebsiteClick(user.getWebsite(), user.isMe());
                }
                break;
            }
        }
    }

    public static ActivityPicProfileBinding bind(View root, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other tag throws a RuntimeException naming
        // the tag found.
        if (!"layout/activity_pic_profile_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityPicProfileBinding(bindingComponent, root);
    }
}
