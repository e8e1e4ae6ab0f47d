/*
 * Holds a banner's id, image and link, none of which change after construction, and compares
 * promotions by value, so two promotions with the same three fields are equal.
 */
package com.garviria.android.piccollage.model;

import java.util.Objects;

/**
 * A banner shown in a pack's sticker grid, with the link it opens; NONE is no banner.
 */
public class BundlePromotion {
    /**
     * NONE has all three fields null, so any promotion built from three nulls equals it.
     */
    public static final BundlePromotion NONE = new BundlePromotion(null, null, null);

    private final String id;
    private final String imageUrl;
    private final String linkUrl;

    public BundlePromotion(String id, String imageUrl, String linkUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BundlePromotion)) return false;
        BundlePromotion that = (BundlePromotion) o;
        return Objects.equals(id, that.id) && Objects.equals(imageUrl, that.imageUrl)
                && Objects.equals(linkUrl, that.linkUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal promotions always hash
        // alike.
        return Objects.hash(id, imageUrl, linkUrl);
    }
}
