/*
 * Offers one texture image as a text style picker choice, and hands out the same URL both as the
 * texture and as its thumbnail.
 */
package com.garviria.android.piccollage.model.gson;

/**
 * A texture image as a text style picker choice; its thumbnail is the texture itself.
 */
public class TextureOption implements ITextPickerOption {
    private final String url;

    /**
     * @param url the texture image, as a URL StickerImageLoader reads
     */
    public TextureOption(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * There is no separate thumbnail; the result always equals getUrl.
     */
    public String getThumbnail() {
        return url;
    }
}
