package com.garviria.android.piccollage.model.gson.templatecategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParseException;
import com.google.gson.a.c;
import com.google.gson.h;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.m;
import com.piccollage.model.Size;

import java.lang.reflect.Type;

/**
 * One template entry with its id, its image URLs at several sizes and its size.
 */
public class TemplateModel implements Parcelable {

    @c(a = "id")
    private String mId;

    @c(a = "url")
    private String mUrl;

    @c(a = "medium")
    private String mMedium;

    @c(a = "thumb")
    private String mThumb;

    @c(a = "size")
    private Size mSize;

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The argument order puts url before id, unlike the field order.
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
    /**
     * May be null when no size was provided.
     */
    public Size getSize() {
        return mSize;
    }

    public boolean isSquare() {
        // A null size counts as not square.
        return mSize == null ? false : mSize.c();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, url, medium, thumb, then size. The Parcel constructor reads them in exactly
        // this order, and size may be null.
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeString(mMedium);
        dest.writeString(mThumb);
        dest.writeParcelable(mSize, flags);
    }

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

    public static class TemplateModelDeserializer implements j<TemplateModel> {
        private static final String URL = "url";
        private static final String MEDIUM = "medium";
        private static final String THUMB = "thumb";
        private static final String ID = "id";
        private static final String SIZE = "size";

        @Override
        public TemplateModel deserialize(k json, Type typeOfT, i context) throws JsonParseException {
            String url = null;
            String medium = null;
            String thumb = null;
            String id = null;
            Size size = null;

            m jsonObject = json.m();
            if (jsonObject.b(URL)) {
                url = jsonObject.c(URL).c();
            }
            if (jsonObject.b(ID)) {
                id = jsonObject.c(ID).c();
            }
            if (jsonObject.b(MEDIUM)) {
                medium = jsonObject.c(MEDIUM).c();
            }
            if (jsonObject.b(THUMB)) {
                thumb = jsonObject.c(THUMB).c();
            }
            if (jsonObject.b(SIZE)) {
                // size is stored as a [width, height] array
                h sizeJson = jsonObject.e(SIZE);
                size = new Size(sizeJson.a(0).g(), sizeJson.a(1).g());
            }
            return new TemplateModel(url, id, medium, thumb, size);
        }
    }

}
