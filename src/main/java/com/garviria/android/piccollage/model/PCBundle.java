/*
 * Models a sticker pack read from the store's JSON by Gson through the @SerializedName fields.
 * Lock state comes from isInstalled and getAction, which subclasses override. The base class is
 * never installed and has no action, so a plain pack is always locked. Parceling writes the whole
 * object as JSON and reads it back through a Gson Creator made by creator; each subclass declares
 * its own CREATOR = creator(itsClass).
 */
package com.garviria.android.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.controller.action.BundleAction;
import com.garviria.android.piccollage.model.gson.BundleItem;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as the store lists it (the web API's "bundles"): its name, artist, price, store product and
 * stickers. A plain PCBundle is a pack not on the device yet; {@link InstalledBundle} is one that is.
 */
public class PCBundle implements Parcelable {
    /** The unlock of a pack that is free once a rewarded video is watched. */
    static final String UNLOCK_VIDEO = "video";
    /**
     * writeToParcel and every Creator share this one instance, so the written and the read JSON
     * forms match.
     */
    private static final Gson gson = new Gson();

    public static final Creator<PCBundle> CREATOR = creator(PCBundle.class);

    @SerializedName("id")
    private String bundleId;
    @SerializedName("name")
    private String bundleName;
    @SerializedName("artist")
    private String artistName;
    @SerializedName("description")
    private String description;
    /** The price in dollars; 0 for a free pack. */
    @SerializedName("price")
    private float price;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * isVideoUnlock compares this with UNLOCK_VIDEO; any other value, or none, is not a video
     * unlock.
     */
    @SerializedName("unlock")
    String unlock;
    @SerializedName("items")
    private List<BundleItem> items;

    /**
     * Gson uses this no-argument constructor when reading a pack, so fields missing from the JSON
     * stay null or 0.
     */
    public PCBundle() {
    }

    /**
     * Every field is copied by assignment, so items is the same list object that pack holds.
     */
    protected PCBundle(PCBundle pack) {
        bundleId = pack.bundleId;
        bundleName = pack.bundleName;
        artistName = pack.artistName;
        description = pack.description;
        price = pack.price;
        productId = pack.productId;
        iconUrl = pack.iconUrl;
        unlock = pack.unlock;
        items = pack.items;
    }

    protected PCBundle(String bundleId, String bundleName, List<BundleItem> items) {
        this.bundleId = bundleId;
        this.bundleName = bundleName;
        this.items = items;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public boolean isFree() {
        // A negative price also counts as free.
        return price <= 0;
    }

    /** The pack's product in the app store (its SKU). */
    public String getProductId() {
        return productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<BundleItem> getItems() {
        // A null items, as when the JSON has no "items", gives a new empty list on each call, so
        // adding to that list does not change the pack.
        return items != null ? items : new ArrayList<BundleItem>();
    }

    public boolean isVideoUnlock() {
        return UNLOCK_VIDEO.equals(unlock);
    }

    /** Whether the pack is on the device. */
    public boolean isInstalled() {
        return false;
    }

    /**
     * @return what the user must do before the pack can be used (e.g. watch a video), or null
     */
    public BundleAction getAction() {
        return null;
    }

    /** A pack that is not on the device, or whose action is still to do, can't be used yet. */
    public boolean isLocked() {
        BundleAction action = getAction();
        // For example, an installed pack whose video has not been watched has isInstalled true and
        // an action not yet done, so it is locked.
        return !isInstalled() || (action != null && !action.isDone());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The pack travels as its JSON, which also carries the subclasses' fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the runtime class's fields, so InstalledBundle's standard goes into the
        // parcel too. Transient fields such as its action are left out.
        dest.writeString(gson.toJson(this));
    }

    static <T extends PCBundle> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                // The class given to creator decides what is rebuilt, so a subclass needs its own
                // CREATOR for its own fields to come back.
                return gson.fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance makes an array of the real element type, which the unchecked
                // cast to T[] needs to hold at runtime.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
