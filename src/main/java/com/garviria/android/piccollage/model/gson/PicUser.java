/*
 * Carries a community user through Gson parsing, data binding and Parcel transport. Gson fills the
 * fields from the web API, and layouts observe the @Bindable getters. toggleFollowing is the only
 * mutator, and it announces a change for the following property alone. writeToParcel and CREATOR
 * must write and read the same fields in the same order, so a new field has to be added to both.
 */
package com.garviria.android.piccollage.model.gson;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.piccollage.picola.BR;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the app's community: the signed-in user or one whose profile is shown. As the web API answers it for
 * the signed-in viewer: whether it is the viewer ("is_me"), whether the viewer follows it, whether it has blocked
 * the viewer. Bindings that show a user watch it, so a change of the follow state redraws them.
 */
public class PicUser extends BaseObservable implements Parcelable {
    public static final Creator<PicUser> CREATOR = new Creator<PicUser>() {
        @Override
        public PicUser createFromParcel(Parcel in) {
            // The first two strings go through the constructor in the order writeToParcel wrote
            // them, id then display name; the other fields follow one by one in written order.
            PicUser user = new PicUser(in.readString(), in.readString());
            user.profileImageUrl = in.readString();
            user.website = in.readString();
            user.followersCount = in.readInt();
            user.followingCount = in.readInt();
            // Booleans travel as ints, 1 for true and 0 for false; any non-zero value reads back
            // as true.
            user.following = in.readInt() != 0;
            user.blocked = in.readInt() != 0;
            user.me = in.readInt() != 0;
            return user;
        }

        @Override
        public PicUser[] newArray(int size) {
            return new PicUser[size];
        }
    };

    @SerializedName("id")
    private String id;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("profile_image_url")
    private String profileImageUrl;
    @SerializedName("website")
    private String website;
    @SerializedName("followers_count")
    private int followersCount;
    @SerializedName("following_count")
    private int followingCount;
    @SerializedName("following")
    private boolean following;
    @SerializedName("blocked")
    private boolean blocked;
    @SerializedName("is_me")
    private boolean me;

    /**
     * Only the id and display name are set here; the counts start at 0, the flags at false and the
     * URLs at null.
     */
    public PicUser(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Bindable
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getWebsite() {
        return website;
    }

    @Bindable
    public int getFollowersCount() {
        return followersCount;
    }

    @Bindable
    public int getFollowingCount() {
        return followingCount;
    }

    /**
     * @return whether the viewer follows this user
     */
    @Bindable
    public boolean getFollowing() {
        return following;
    }

    /**
     * @return whether this user has blocked the viewer, who then sees none of the profile
     */
    @Bindable
    public boolean getBlocked() {
        return blocked;
    }

    /**
     * @return whether this user is the viewer
     */
    public boolean isMe() {
        return me;
    }

    /**
     * Flips whether the viewer follows this user.
     */
    public void toggleFollowing() {
        following = !following;
        // Only the following property is announced, and followersCount is not changed, so a view
        // bound to the count shows the same number after a toggle.
        notifyPropertyChanged(BR.following);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that CREATOR reads back; reordering one side without the
        // other puts values into the wrong fields.
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(profileImageUrl);
        dest.writeString(website);
        dest.writeInt(followersCount);
        dest.writeInt(followingCount);
        dest.writeInt(following ? 1 : 0);
        dest.writeInt(blocked ? 1 : 0);
        dest.writeInt(me ? 1 : 0);
    }
}
