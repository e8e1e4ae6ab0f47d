/*
 * Gson fills a page's collages, next-page link and promotion, and the nested Collages object holds
 * the photo list. The getters replace a null wrapper or list with an empty one, so callers never
 * get null even if parsing left the field null. Paging appends each later page into the first one
 * through addMoreCollage.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One page of a collage feed from the web API: its collages, the link of the next page (none on the last one) and
 * an optional promotion banner to show at the head of the feed. Paging merges later pages into the first.
 */
public class CBCollagesResponse {
    @SerializedName("collages")
    private Collages collages = new Collages();
    @SerializedName("next_page_url")
    private String nextPageUrl;
    @SerializedName("promotion")
    private WebPromotionData promotion;
    /** When the feed was last loaded in full. */
    private transient Date downloadedDate;

    public Collages getCollages() {
        if (collages == null) {
            collages = new Collages();
        }
        return collages;
    }

    /**
     * The same list as getCollages().getPhotos().
     */
    public List<WebPhoto> getPhotos() {
        // Returns the live list, so adding to it changes this page.
        return getCollages().getPhotos();
    }

    /**
     * @return the absolute link of the next page, or null on the last page
     */
    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public WebPromotionData getPromotion() {
        return promotion;
    }

    public void setPromotion(WebPromotionData promotion) {
        this.promotion = promotion;
    }

    public void setDownloadedDate(Date downloadedDate) {
        this.downloadedDate = downloadedDate;
    }

    /**
     * Appends the photos of the next page and takes its next-page link.
     */
    public void addMoreCollage(CBCollagesResponse more) {
        // Changes this page's list in place, so anyone holding the list from getPhotos sees the
        // new photos. Both pages then share the same WebPhoto objects.
        getPhotos().addAll(more.getPhotos());
        // Taking the other page's link means that after the last page is merged the link is null,
        // which ends paging.
        nextPageUrl = more.getNextPageUrl();
    }

    /** The collages of a page. */
    public static class Collages {
        @SerializedName("photos")
        private List<WebPhoto> photos = new ArrayList<>();

        public List<WebPhoto> getPhotos() {
            if (photos == null) {
                photos = new ArrayList<>();
            }
            return photos;
        }
    }
}
