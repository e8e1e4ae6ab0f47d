/*
 * Adds to the common scrap fields an image (source URL, thumbnail path, tiling), a border, sticker
 * and background flags, an optional clipping path, tags and a sticky target id. New scraps start
 * with a zero frame and TransformModel(0, 1), and the static factories set up the photo and
 * background variants. After the base fields, the Parcel constructor reads in exactly the order
 * writeToParcel writes. It sets ImageModel and BorderModel fields directly, which Java allows
 * because nested classes share private access with the outer class.
 */
package com.garviria.android.piccollage.model.gson;

import android.graphics.Color;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo or sticker scrap: the image it shows, its border and the tags that tell where it came from.
 */
public class ImageScrapModel extends BaseScrapModel {
    /**
     * The type string CollageRoot maps to this class when reading scraps, and the one the
     * no-argument constructor stores.
     */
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
    @SerializedName("is_background")
    private boolean isBackground;
    @SerializedName("clipping_path")
    private ClippingPathModel clippingPath;
    @SerializedName("tags")
    private List<TagModel> tags = new ArrayList<>();
    /** The id of the scrap a sticker is stuck to; 0 when it is stuck to none. */
    @SerializedName("sticky_target_id")
    private long stickyTargetId;

    /**
     * Gson uses a no-argument constructor when one exists. A scrap read from JSON therefore first
     * gets a fresh id and a default frame and transform, which the JSON values then overwrite.
     */
    protected ImageScrapModel() {
        this(TYPE_IMAGE_SCRAP);
    }

    /**
     * Lets a subclass pass its own type string while still getting a frame and transform at once,
     * so the width and height getters don't fail on a null frame.
     */
    protected ImageScrapModel(String type) {
        super(type);
        setFrame(new FrameModel(0, 0, 0, 0));
        setTransform(new TransformModel(0, 1));
    }

    /**
     * Runs after the field initializers, so image, border and the tags list already exist and are
     * filled in place.
     */
    protected ImageScrapModel(Parcel in) {
        super(in);
        image.sourceUrl = in.readString();
        image.thumbnailPath = in.readString();
        border.color = in.readInt();
        border.hasBorder = in.readByte() != 0;
        border.hasShadow = in.readByte() != 0;
        isSticker = in.readByte() != 0;
        isBackground = in.readByte() != 0;
        // readParcelable gives null when null was written, so a scrap without a clipping path
        // stays without one.
        clippingPath = in.readParcelable(ClippingPathModel.class.getClassLoader());
        // readTypedList adds into the existing tags list, so that list must exist here; it reads
        // what writeTypedList wrote.
        in.readTypedList(tags, TagModel.CREATOR);
        // Read after the tags, although it belongs to the image, to match where writeToParcel puts
        // it.
        image.isTile = in.readByte() != 0;
        stickyTargetId = in.readLong();
    }

    /**
     * A photo scrap with a white border.
     */
    public static ImageScrapModel newEmptyInstance() {
        // Color.WHITE is opaque white.
        return newEmptyInstance(Color.WHITE, true);
    }

    public static ImageScrapModel newEmptyInstance(int borderColor, boolean hasBorder) {
        ImageScrapModel model = new ImageScrapModel();
        model.border.color = borderColor;
        model.border.hasBorder = hasBorder;
        return model;
    }

    /**
     * The collage's background image: no border, no frame of its own, the image repeated over the canvas when
     * tiled and stretched over it otherwise.
     */
    public static ImageScrapModel newBackgroundModel(String url, boolean isTile) {
        // Example: newBackgroundModel(url, true) gives a scrap with isBackground true, isSticker
        // false, tiling on, border colour 0 and no border.
        ImageScrapModel model = newEmptyInstance(0, false);
        model.isBackground = true;
        model.image.sourceUrl = url;
        model.image.isTile = isTile;
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, because the Parcel constructor's super(in) reads them before
        // anything else.
        super.writeToParcel(dest, flags);
        dest.writeString(image.sourceUrl);
        dest.writeString(image.thumbnailPath);
        dest.writeInt(border.color);
        dest.writeByte((byte) (border.hasBorder ? 1 : 0));
        dest.writeByte((byte) (border.hasShadow ? 1 : 0));
        dest.writeByte((byte) (isSticker ? 1 : 0));
        dest.writeByte((byte) (isBackground ? 1 : 0));
        // writeParcelable accepts null, which the reader turns back into a null clipping path.
        dest.writeParcelable(clippingPath, flags);
        dest.writeTypedList(tags);
        dest.writeByte((byte) (image.isTile ? 1 : 0));
        dest.writeLong(stickyTargetId);
    }

    public ImageModel getImage() {
        return image;
    }

    public boolean isSticker() {
        return isSticker;
    }

    public void setIsSticker(boolean isSticker) {
        this.isSticker = isSticker;
    }

    public void setStickyTargetId(long stickyTargetId) {
        this.stickyTargetId = stickyTargetId;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public BorderModel getBorder() {
        return border;
    }

    public boolean hasShadow() {
        return border.hasShadow;
    }

    public boolean hasClippingPath() {
        // Checks only that a path exists; an empty point list still counts.
        return clippingPath != null;
    }

    public ClippingPathModel getClippingPath() {
        return clippingPath;
    }

    public void setClippingPath(ClippingPathModel clippingPath) {
        this.clippingPath = clippingPath;
    }

    /**
     * The path in unit coordinates that hit tests use is made from the clipping path the first time it is needed.
     */
    public boolean needToAdjustClippingPath() {
        // True after a load or after a new path with no adjusted path is set. Calling
        // setAdjustedPath on the path with a non-null list makes it false.
        return clippingPath != null && clippingPath.getAdjustedPath() == null;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    /**
     * Gson reads and writes it as the nested "image" object, while the Parcel carries its fields
     * flat among the scrap's own.
     */
    public static class ImageModel implements IGsonable {
        @SerializedName("source_url")
        private String sourceUrl;
        @SerializedName("thumbnail_path")
        private String thumbnailPath;
        @SerializedName("is_tile")
        private boolean isTile;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        /**
         * @return the thumbnail file, or null when none was set
         */
        public File getThumbnailFile() {
            // Builds a new File on each call from the stored path.
            return thumbnailPath == null ? null : new File(thumbnailPath);
        }

        public void setThumbnailFile(File thumbnailFile) {
            // Throws NullPointerException for a null file; setThumbnailUrl(null) clears the path
            // so that getThumbnailFile returns null.
            this.thumbnailPath = thumbnailFile.getPath();
        }

        /**
         * @param thumbnailUrl the thumbnail's path; empty for none
         */
        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailPath = thumbnailUrl;
        }

        /**
         * Whether the image is repeated over the canvas rather than stretched (backgrounds).
         */
        public boolean isTile() {
            return isTile;
        }

        public void setIsTile(boolean isTile) {
            this.isTile = isTile;
        }
    }

    /**
     * The colour is a packed ARGB int. The shadow flag also lives here, and
     * ImageScrapModel.hasShadow reads it.
     */
    public static class BorderModel implements IGsonable {
        @SerializedName("color")
        private int color;
        @SerializedName("has_border")
        private boolean hasBorder;
        /**
         * Parcelled as one byte, 1 for true and 0 for false, like the other flags.
         */
        @SerializedName("has_shadow")
        private boolean hasShadow;

        public int getColor() {
            return color;
        }

        public boolean isHasBorder() {
            return hasBorder;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
        }

        public void setHasShadow(boolean hasShadow) {
            this.hasShadow = hasShadow;
        }
    }
}
