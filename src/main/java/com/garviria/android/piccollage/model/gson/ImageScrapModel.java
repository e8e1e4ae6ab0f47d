package com.garviria.android.piccollage.model.gson;

import android.graphics.Color;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo or sticker scrap: the image it shows, its border and the tags that tell where it came from.
 */
public class ImageScrapModel extends BaseScrapModel {
    public static final String TYPE_IMAGE_SCRAP = "image";

    public static final Creator<ImageScrapModel> CREATOR = new Creator<ImageScrapModel>() {
        @Override
        public ImageScrapModel createFromParcel(Parcel in) {
            return new ImageScrapModel(in);
        }

        @Override
        public ImageScrapModel[] newArray(int size) {
            return new ImageScrapModel[size];
        }
    };

    @SerializedName("image")
    private ImageModel image = new ImageModel();
    @SerializedName("border")
    private BorderModel border = new BorderModel();
    @SerializedName("is_sticker")
    private boolean isSticker;
    @SerializedName("tags")
    private List<TagModel> tags = new ArrayList<>();

    private ImageScrapModel() {
        super(TYPE_IMAGE_SCRAP);
        setFrame(new FrameModel(0, 0, 0, 0));
        setTransform(new TransformModel(0, 1));
    }

    private ImageScrapModel(Parcel in) {
        super(in);
        image.sourceUrl = in.readString();
        border.color = in.readInt();
        border.hasBorder = in.readByte() != 0;
        isSticker = in.readByte() != 0;
        in.readTypedList(tags, TagModel.CREATOR);
    }

    /**
     * A photo scrap with a white border.
     */
    public static ImageScrapModel newEmptyInstance() {
        return newEmptyInstance(Color.WHITE, true);
    }

    public static ImageScrapModel newEmptyInstance(int borderColor, boolean hasBorder) {
        ImageScrapModel model = new ImageScrapModel();
        model.border.color = borderColor;
        model.border.hasBorder = hasBorder;
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image.sourceUrl);
        dest.writeInt(border.color);
        dest.writeByte((byte) (border.hasBorder ? 1 : 0));
        dest.writeByte((byte) (isSticker ? 1 : 0));
        dest.writeTypedList(tags);
    }

    public ImageModel getImage() {
        return image;
    }

    public void setIsSticker(boolean isSticker) {
        this.isSticker = isSticker;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public static class ImageModel implements IGsonable {
        @SerializedName("source_url")
        private String sourceUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }
    }

    public static class BorderModel implements IGsonable {
        @SerializedName("color")
        private int color;
        @SerializedName("has_border")
        private boolean hasBorder;
    }
}
