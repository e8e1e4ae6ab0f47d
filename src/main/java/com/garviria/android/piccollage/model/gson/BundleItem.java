/*
 * Describes one pack item read by Gson: the pack id plus image and thumbnail locations. Value
 * equality over those three fields lets items work as keys in hash sets and maps. clone gives a
 * shallow copy whose bundle id can then be changed on its own.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One item of a pack: a sticker, or a background of the background picker.
 */
public class BundleItem implements Cloneable {
    @SerializedName("bundle_id")
    private String bundleId;
    /** The image, as a URL StickerImageLoader reads (assets://, file://, http). */
    @SerializedName("img_subpath")
    private String imgSubpath;
    /** The image's small picture for lists, as a URL. */
    @SerializedName("thumbnail_subpath")
    private String thumbnailSubpath;

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getImgSubpath() {
        return imgSubpath;
    }

    public String getThumbnailSubpath() {
        return thumbnailSubpath;
    }

    /**
     * Items are equal when they are of one class and have the same pack, image and thumbnail.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass, unlike instanceof, keeps a subclass instance from equalling a plain
        // BundleItem, so equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        BundleItem that = (BundleItem) o;
        // Objects.equals treats two nulls as equal, so items with a missing thumbnail still
        // compare by their other fields.
        return Objects.equals(bundleId, that.bundleId) && Objects.equals(imgSubpath, that.imgSubpath)
                && Objects.equals(thumbnailSubpath, that.thumbnailSubpath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bundleId, imgSubpath, thumbnailSubpath);
    }

    @Override
    public BundleItem clone() {
        try {
            // The fields are Strings, so the shallow copy shares them, and Strings cannot change.
            return (BundleItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; the AssertionError only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }
}
