package com.garviria.android.piccollage.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.CollageRoot;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A collage, kept as its JSON document ({@link CollageRoot}). Its id, the row id in
 * {@link CollageContentProvider}, travels in the document's JSON as "id"; -1 until it is saved.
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

    private static final String KEY_ID = "id";

    private CollageRoot root;
    private long id = -1;
    /** The thumbnail path of the row it was read from, written back to the row. */
    private String thumbPath;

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
        JSONObject document = new JSONObject(json);
        CollageRoot.VersionEnum version = CollageRoot.VersionEnum.valueOf(document.getString("version"));
        Collage collage = new Collage(CollageRoot.versionedTypeAdapterGson(version).fromJson(json, CollageRoot.class));
        collage.id = document.optLong(KEY_ID, -1);
        return collage;
    }

    public String toJson() {
        JsonObject json = CollageRoot.versionedTypeAdapterGson(root.version).toJsonTree(root).getAsJsonObject();
        json.addProperty(KEY_ID, id);
        return json.toString();
    }

    /**
     * Reads the collage of the cursor's current row; the row's _id is its id.
     */
    public static Collage fromCursor(Cursor cursor) throws JSONException {
        Collage collage = fromJson(cursor.getString(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_CONTENT)));
        collage.id = cursor.getLong(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_ID));
        collage.thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_THUMB_PATH));
        return collage;
    }

    /**
     * The row values of the collage, modified now; the row id is left to the provider.
     */
    public static ContentValues toContentValues(Collage collage) {
        ContentValues values = new ContentValues();
        values.put(CollageContentProvider.COLUMN_MODIFIED_TIME, System.currentTimeMillis());
        values.put(CollageContentProvider.COLUMN_THUMB_PATH, collage.thumbPath);
        values.put(CollageContentProvider.COLUMN_CONTENT, collage.getContent());
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The document as JSON text, the id in it.
     */
    public String getContent() {
        return toJson();
    }

    /**
     * Replaces the document and the id with those of the JSON text.
     */
    public void setContent(String content) throws JSONException {
        Collage collage = fromJson(content);
        root = collage.root;
        id = collage.id;
    }

    public int getWidth() {
        return root.width;
    }

    public int getHeight() {
        return root.height;
    }

    public void setWidth(int width) {
        root.width = width;
    }

    public void setHeight(int height) {
        root.height = height;
    }

    public CollageGridModel getGrid() {
        return root.grid;
    }

    public void setGrid(CollageGridModel grid) {
        root.grid = grid;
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
