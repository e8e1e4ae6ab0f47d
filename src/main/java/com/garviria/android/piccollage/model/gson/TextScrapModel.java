/*
 * A scrap whose content is a TextModel pairing the string with its TextFormatModel. It is built
 * through create, parsed by Gson or rebuilt from a parcel. The parcel holds BaseScrapModel's part
 * first, then the text and its format, and the Parcel constructor reads them back in that order.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A text scrap: its text and how the text looks.
 */
public class TextScrapModel extends BaseScrapModel {
    public static final String TYPE_TEXT_SCRAP = "text";

    public static final Creator<TextScrapModel> CREATOR = new Creator<TextScrapModel>() {
        @Override
        public TextScrapModel createFromParcel(Parcel in) {
            return new TextScrapModel(in);
        }

        @Override
        public TextScrapModel[] newArray(int size) {
            return new TextScrapModel[size];
        }
    };

    @SerializedName("text")
    private TextModel text = new TextModel();

    private TextScrapModel() {
        super(TYPE_TEXT_SCRAP);
    }

    private TextScrapModel(Parcel in) {
        // The base class reads its part first, because writeToParcel writes the base fields before
        // the text ones.
        super(in);
        text.text = in.readString();
        // The format is a nested Parcelable, so the class loader is passed in to find
        // TextFormatModel's CREATOR.
        text.textFormat = in.readParcelable(TextFormatModel.class.getClassLoader());
    }

    public static TextScrapModel create(int textColor, int textBackgroundColor, int borderColor, boolean hasBorder,
                                        String text, String fontName, int width, int height) {
        TextScrapModel model = new TextScrapModel();
        model.setFrame(new FrameModel(0, 0, width, height));
        // TransformModel(0, 1) means no rotation and scale 1.
        model.setTransform(new TransformModel(0, 1));
        model.text.text = text;
        // Note the order handed on to TextFormatModel: the border colour comes before the border
        // flag.
        model.text.textFormat = new TextFormatModel(textColor, textBackgroundColor, borderColor, hasBorder, fontName);
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields come first; the Parcel constructor depends on this order.
        super.writeToParcel(dest, flags);
        dest.writeString(text.text);
        dest.writeParcelable(text.textFormat, flags);
    }

    public TextModel getText() {
        return text;
    }

    public static class TextModel implements IGsonable {
        @SerializedName("text")
        private String text;
        @SerializedName("format")
        private TextFormatModel textFormat;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public TextFormatModel getTextFormat() {
            return textFormat;
        }

        public void setTextFormat(TextFormatModel textFormat) {
            this.textFormat = textFormat;
        }
    }
}
