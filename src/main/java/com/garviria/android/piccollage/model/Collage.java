/*
 * Wraps a versioned CollageRoot and moves it between JSON text, a content-provider row and a
 * Parcel. JSON is written through the Gson of the root's version with the id added, and is read by
 * taking the version and id with org.json before Gson parses the whole text. A row adds its _id
 * and thumbnail path; a Parcel adds the magic-collage settings, which neither the JSON nor the row
 * carries. Scrap edits go straight to the root's list, and update re-sorts it by z.
 */
package com.garviria.android.piccollage.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.CollageRoot;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A collage, kept as its JSON document ({@link CollageRoot}). Its id, the row id in
 * {@link CollageContentProvider}, travels in the document's JSON as "id"; -1 until it is saved.
 */
public class Collage implements Parcelable {
    /**
     * Reads in the order writeToParcel writes: the JSON string first, then the settings map into
     * the collage's final map.
     */
    public static final Creator<Collage> CREATOR = new Creator<Collage>() {
        @Override
        public Collage createFromParcel(Parcel in) {
            try {
                Collage collage = fromJson(in.readString());
                in.readMap(collage.configMap, String.class.getClassLoader());
                return collage;
            } catch (JSONException e) {
                // Parcel reading can't throw checked exceptions, so bad JSON surfaces as an
                // unchecked one.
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
    /** The settings of the magic collage this collage was made from (see MagicConfig.toMap); empty otherwise. */
    private final Map<String, String> configMap = new HashMap<>();

    private Collage(CollageRoot root) {
        this.root = root;
    }

    /**
     * A new collage has id -1, no thumbnail and no settings; apart from its size, the document is
     * as CollageRoot's constructor leaves it.
     */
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
        // A missing version throws JSONException, and a version name VersionEnum doesn't have
        // throws IllegalArgumentException.
        CollageRoot.VersionEnum version = CollageRoot.VersionEnum.valueOf(document.getString("version"));
        // The text is parsed twice: with org.json for the version and id, and with Gson for the
        // document.
        Collage collage = new Collage(CollageRoot.versionedTypeAdapterGson(version).fromJson(json, CollageRoot.class));
        // A document without "id" counts as unsaved (-1).
        collage.id = document.optLong(KEY_ID, -1);
        return collage;
    }

    public String toJson() {
        JsonObject json = CollageRoot.versionedTypeAdapterGson(root.version).toJsonTree(root).getAsJsonObject();
        // The id is written into the tree, so fromJson of this text restores it.
        json.addProperty(KEY_ID, id);
        return json.toString();
    }

    /**
     * Reads the collage of the cursor's current row; the row's _id is its id.
     */
    public static Collage fromCursor(Cursor cursor) throws JSONException {
        Collage collage = fromJson(cursor.getString(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_CONTENT)));
        // The row's _id overrides any id inside the stored JSON.
        collage.id = cursor.getLong(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_ID));
        collage.thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(CollageContentProvider.COLUMN_THUMB_PATH));
        return collage;
    }

    /**
     * The row values of the collage, modified now; the row id is left to the provider.
     */
    public static ContentValues toContentValues(Collage collage) {
        ContentValues values = new ContentValues();
        // Every write stamps the current time as the modification time.
        values.put(CollageContentProvider.COLUMN_MODIFIED_TIME, System.currentTimeMillis());
        values.put(CollageContentProvider.COLUMN_THUMB_PATH, collage.thumbPath);
        // The content carries the id too, so a saved row's JSON names its own row.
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
        // The thumbnail path and the settings are kept; only the document and the id change.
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
        // Returns the live list, so changes to it change the collage.
        return root.scraps;
    }

    public void addScrap(BaseScrapModel scrap) {
        // The scrap is appended at the end; call update to restore z order.
        root.scraps.add(scrap);
    }

    /**
     * The photos: the image scraps that are neither the background nor stickers, in collage order.
     */
    public List<ImageScrapModel> getImageScraps() {
        // A new list on each call, so the caller can change the list freely, but the scraps in it
        // are the collage's own.
        List<ImageScrapModel> images = new ArrayList<>();
        for (BaseScrapModel scrap : root.scraps) {
            if (scrap instanceof ImageScrapModel && !((ImageScrapModel) scrap).isBackground()
                    && !((ImageScrapModel) scrap).isSticker()) {
                images.add((ImageScrapModel) scrap);
            }
        }
        return images;
    }

    /**
     * The scraps a grid gives a slot to: the photos.
     */
    public List<ImageScrapModel> getSlotableScraps() {
        return getImageScraps();
    }

    /**
     * @return the background image scrap, or null when the collage has none
     */
    public ImageScrapModel getBackgroundImage() {
        // When there are several, the first background scrap in list order is returned.
        for (BaseScrapModel scrap : root.scraps) {
            if (scrap instanceof ImageScrapModel && ((ImageScrapModel) scrap).isBackground()) {
                return (ImageScrapModel) scrap;
            }
        }
        return null;
    }

    /**
     * The canvas, from (0, 0) to (width, height).
     */
    public RectF getBounds() {
        return new RectF(0, 0, root.width, root.height);
    }

    /**
     * Puts the scraps back in z order after scraps were added; scraps of equal z keep their order.
     */
    public void update() {
        // Sorts the live list in place, lowest z first: z values 2, 0, 1 become 0, 1, 2.
        Collections.sort(root.scraps, new Comparator<BaseScrapModel>() {
            @Override
            public int compare(BaseScrapModel a, BaseScrapModel b) {
                return Integer.compare(a.getZ(), b.getZ());
            }
        });
    }

    /**
     * The settings of the magic collage this collage was made from; empty for any other collage.
     */
    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> map) {
        // The entries are copied into the final map rather than keeping the caller's map, so later
        // changes to that map don't reach the collage.
        configMap.clear();
        configMap.putAll(map);
    }

    /**
     * The attributes analytics events about this collage carry: its magic collage settings.
     */
    public Map<String, String> getAnalyticsParams() {
        // Returns a copy, so the caller can add event attributes without changing the settings.
        return new HashMap<>(configMap);
    }

    /**
     * Collages are equal when their documents, ids and settings are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Collage that = (Collage) o;
        // Both sides are serialized on every call, and the id is part of the JSON, so equal
        // documents with different ids are not equal.
        return toJson().equals(that.toJson()) && configMap.equals(that.configMap);
    }

    @Override
    public int hashCode() {
        // Built from the same JSON and map that equals compares, so equal collages hash alike.
        return 31 * toJson().hashCode() + configMap.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // thumbPath is not written, so a collage read back from a Parcel has no thumbnail path.
        dest.writeString(toJson());
        dest.writeMap(configMap);
    }
}
