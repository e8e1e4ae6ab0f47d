package com.garviria.android.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageRoot;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A collage, kept as its JSON document ({@link CollageRoot}).
 */
public class Collage implements Parcelable {
    public static final Creator<Collage> CREATOR = new Creator<Collage>() {
        @Override
        public Collage createFromParcel(Parcel in) {
            try {
                return fromJson(in.readString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Collage[] newArray(int size) {
            return new Collage[size];
        }
    };

    private CollageRoot root;

    private Collage(CollageRoot root) {
        this.root = root;
    }

    public static Collage create(int width, int height) {
        CollageRoot root = new CollageRoot();
        root.width = width;
        root.height = height;
        return new Collage(root);
    }

    /**
     * Reads a collage document, with the Gson of the version it names.
     */
    public static Collage fromJson(String json) throws JSONException {
        CollageRoot.VersionEnum version = CollageRoot.VersionEnum.valueOf(new JSONObject(json).getString("version"));
        return new Collage(CollageRoot.versionedTypeAdapterGson(version).fromJson(json, CollageRoot.class));
    }

    public String toJson() {
        return CollageRoot.versionedTypeAdapterGson(root.version).toJson(root);
    }

    public int getWidth() {
        return root.width;
    }

    public int getHeight() {
        return root.height;
    }

    public List<BaseScrapModel> getScraps() {
        return root.scraps;
    }

    public void addScrap(BaseScrapModel scrap) {
        root.scraps.add(scrap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }
}
