package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the app's community: the signed-in user or one whose profile is shown.
 */
public class PicUser implements Parcelable {
    public static final Creator<PicUser> CREATOR = new Creator<PicUser>() {
        @Override
        public PicUser createFromParcel(Parcel in) {
            return new PicUser(in.readString(), in.readString());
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
    }
}
