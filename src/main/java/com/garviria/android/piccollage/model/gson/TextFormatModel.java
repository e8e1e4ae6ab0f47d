/*
 * Describes a text scrap's look. Gson reads and writes it inside a scrap's JSON, and it is copied
 * as a Parcelable when a scrap moves between components. The font is a nested FontModel created
 * with every instance, and only its name and point size travel in the parcel. Colours are plain
 * ints stored exactly as they appear in the JSON.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * How a text scrap's text looks: font, colours, outline and textures.
 */
public class TextFormatModel implements Parcelable, IGsonable {
    public static final Creator<TextFormatModel> CREATOR = new Creator<TextFormatModel>() {
        @Override
        public TextFormatModel createFromParcel(Parcel in) {
            // The no-argument constructor creates the FontModel, so the parcel's font name and
            // size can be written straight into it.
            TextFormatModel format = new TextFormatModel();
            format.font.fontName = in.readString();
            format.font.pointSize = in.readFloat();
            format.textColor = in.readInt();
            format.textBackgroundColor = in.readInt();
            // The border flag is a single byte, 1 or 0, matching writeToParcel; every field is
            // read in exactly the order written there.
            format.hasTextBorder = in.readByte() != 0;
            format.textBorderColor = in.readInt();
            format.textureUrl = in.readString();
            format.textureBackgroundUrl = in.readString();
            return format;
        }

        @Override
        public TextFormatModel[] newArray(int size) {
            return new TextFormatModel[size];
        }
    };

    @SerializedName("font")
    private FontModel font = new FontModel();
    @SerializedName("color")
    private int textColor;
    @SerializedName("background_color")
    private int textBackgroundColor;
    @SerializedName("has_border")
    private boolean hasTextBorder;
    @SerializedName("border_color")
    private int textBorderColor;
    @SerializedName("texture_url")
    private String textureUrl;
    @SerializedName("texture_background_url")
    private String textureBackgroundUrl;

    public TextFormatModel() {
    }

    /**
     * The parameters come in a different order from the parcel layout: text colour, background
     * colour, border colour, border flag, then font name. The point size keeps its default, and
     * the texture URLs stay null.
     */
    public TextFormatModel(int textColor, int textBackgroundColor, int textBorderColor, boolean hasTextBorder, String fontName) {
        this.textColor = textColor;
        this.textBackgroundColor = textBackgroundColor;
        this.textBorderColor = textBorderColor;
        this.hasTextBorder = hasTextBorder;
        this.font.fontName = fontName;
    }

    public FontModel getFont() {
        return font;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    /**
     * Sets the text background colour despite the shorter name; a texture background is a separate
     * field set through setTextureBackgroundUrl.
     */
    public void setBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public boolean hasTextBorder() {
        return hasTextBorder;
    }

    public int getTextBorderColor() {
        return textBorderColor;
    }

    public String getTextureUrl() {
        return textureUrl;
    }

    public String getTextureBackgroundUrl() {
        return textureBackgroundUrl;
    }

    /**
     * @param textureBackgroundUrl the image the text's background is filled with; null for its plain colour
     */
    public void setTextureBackgroundUrl(String textureBackgroundUrl) {
        this.textureBackgroundUrl = textureBackgroundUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order defines the parcel layout that CREATOR reads, so the two must change
        // together.
        dest.writeString(font.fontName);
        dest.writeFloat(font.pointSize);
        dest.writeInt(textColor);
        dest.writeInt(textBackgroundColor);
        dest.writeByte((byte) (hasTextBorder ? 1 : 0));
        dest.writeInt(textBorderColor);
        dest.writeString(textureUrl);
        dest.writeString(textureBackgroundUrl);
    }

    /**
     * The font part of the format, nested under the "font" key, with JSON keys "name" and
     * "point_size".
     */
    public static class FontModel implements IGsonable {
        @SerializedName("name")
        private String fontName;
        @SerializedName("point_size")
        private float pointSize = 40;

        public String getFontName() {
            return fontName;
        }

        public float getPointSize() {
            return pointSize;
        }

        public void setPointSize(float pointSize) {
            this.pointSize = pointSize;
        }
    }
}
