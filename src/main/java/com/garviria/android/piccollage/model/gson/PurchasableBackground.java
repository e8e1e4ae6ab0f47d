/*
 * Adds a store product id to a BundleItem, and equality and hashing take that id into account.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A background of the background picker that must be bought before use: the store product that unlocks it.
 */
public class PurchasableBackground extends BundleItem {
    @SerializedName("product_id")
    private String productId;

    public String getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the inherited comparison holds and both product ids match, with two null
        // ids counting as equal.
        return super.equals(o) && Objects.equals(productId, ((PurchasableBackground) o).productId);
    }

    @Override
    public int hashCode() {
        // Folds the product id into the inherited hash with the usual multiplier 31. For example,
        // an inherited hash of 7 and a product hash of 3 give 31*7+3 = 220.
        return 31 * super.hashCode() + Objects.hashCode(productId);
    }
}
