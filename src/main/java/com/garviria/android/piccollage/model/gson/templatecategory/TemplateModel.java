/*
 * Describes one template: its id, image URLs at full, medium and thumbnail size, and its pixel
 * size. The nested deserializer reads each string field when present and turns a two-element size
 * array into a Size, leaving missing fields null. Templates travel through a Parcel inside their
 * category's list.
 */
package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.piccollage.model.Size;

import java.lang.reflect.Type;

public class TemplateModel implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("medium")
    private String mMedium;

    @SerializedName("thumb")
    private String mThumb;

    @SerializedName("size")
    private Size mSize;

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Arguments are url, then id, the reverse of the field order, so callers must not swap them.
     */
    TemplateModel(String url, String id, String medium, String thumb, Size size) {
        mUrl = url;
        mId = id;
        mMedium = medium;
        mThumb = thumb;
        mSize = size;
    }

    public String getThumb() {
        return mThumb;
    }

    public String getMediumImage(){
        return mMedium;
    }
    public Size getSize() {
        return mSize;
    }

    public boolean isSquare() {
        // Reports false when no size is known; otherwise the answer comes from Size.
        return mSize == null ? false : mSize.isSquare();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, url, medium, thumb, size, matching the read order of the Parcel
        // constructor.
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeString(mMedium);
        dest.writeString(mThumb);
        dest.writeParcelable(mSize, flags);
    }

    /**
     * Leaves every field null until Gson or a caller fills them.
     */
    public TemplateModel() {
    }

    protected TemplateModel(Parcel in) {
        mId = in.readString();
        mUrl = in.readString();
        mMedium = in.readString();
        mThumb = in.readString();
        mSize = in.readParcelable(Size.class.getClassLoader());
    }

    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel in) {
            return new TemplateModel(in);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };

    /**
     * Reads the url, medium, thumb and id strings and a size array, each only when its key is
     * present.
     */
    public static class TemplateModelDeserializer implements JsonDeserializer<TemplateModel> {
        private static final String URL = "url";
        private static final String MEDIUM = "medium";
        private static final String THUMB = "thumb";
        private static final String ID = "id";
        private static final String SIZE = "size";

        @Override
        public TemplateModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String url = null;
            String medium = null;
            String thumb = null;
            String id = null;
            Size size = null;

            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has(URL)) {
                url = jsonObject.get(URL).getAsString();
            }
            if (jsonObject.has(ID)) {
                id = jsonObject.get(ID).getAsString();
            }
            if (jsonObject.has(MEDIUM)) {
                medium = jsonObject.get(MEDIUM).getAsString();
            }
            if (jsonObject.has(THUMB)) {
                thumb = jsonObject.get(THUMB).getAsString();
            }
            if (jsonObject.has(SIZE)) {
                // size is stored as a [width, height] array
                JsonArray sizeJson = jsonObject.getAsJsonArray(SIZE);
                // Example: "size": [640, 480] gives Size(640, 480); an array with fewer than two
                // elements makes JsonArray.get throw IndexOutOfBoundsException.
                size = new Size(sizeJson.get(0).getAsInt(), sizeJson.get(1).getAsInt());
            }
            // Any key missing from the JSON leaves that field null.
            return new TemplateModel(url, id, medium, thumb, size);
        }
    }

}
