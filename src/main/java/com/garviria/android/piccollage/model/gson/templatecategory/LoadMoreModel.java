/*
 * Carries cursor-based paging state for a list: whether another page exists and the cursor marking
 * where the current page ends. Gson fills both fields from hasNextPage and endCursor, and the list
 * models ask it whether to load more and which cursor to send next. It can also travel through a
 * Parcel.
 */
package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoadMoreModel implements Parcelable {

    public static final Creator<LoadMoreModel> CREATOR = new Creator<LoadMoreModel>() {
        @Override
        public LoadMoreModel createFromParcel(Parcel in) {
            return new LoadMoreModel(in);
        }

        @Override
        public LoadMoreModel[] newArray(int size) {
            return new LoadMoreModel[size];
        }
    };

    @SerializedName("hasNextPage")
    private boolean mHasNextPage;
    @SerializedName("endCursor")
    private String mEndCursor;

    /**
     * Gson fills fields after this; without JSON, hasNextPage is false and the cursor is null.
     */
    public LoadMoreModel() {
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public void setCursor(String endCursor) {
        mEndCursor = endCursor;
    }

    public String getCursor() {
        return mEndCursor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 or 0; the Parcel constructor treats any nonzero byte
        // as true.
        dest.writeByte(mHasNextPage ? (byte) 1 : (byte) 0);
        dest.writeString(mEndCursor);
    }

    protected LoadMoreModel(Parcel in) {
        mHasNextPage = in.readByte() != 0;
        mEndCursor = in.readString();
    }
}
