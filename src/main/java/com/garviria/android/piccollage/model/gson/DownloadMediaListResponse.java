/*
 * Parses the JSON that opens a batch download into a status string and a nested list of media
 * entries.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The first part of a KDDI (au) batch download: whether it went well ("status" "ok") and the photos whose images
 * follow in the later parts.
 */
public class DownloadMediaListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("download_media_list")
    private DownloadMediaList downloadMediaList = new DownloadMediaList();

    public boolean isOk() {
        // The literal comes first, so a missing status gives false instead of a
        // NullPointerException. Any other value, including "OK" in capitals, counts as failure.
        return "ok".equals(status);
    }

    public DownloadMediaList getDownloadMediaListObject() {
        return downloadMediaList;
    }

    public static class DownloadMediaList {
        @SerializedName("media")
        private List<DownloadMedia> list = new ArrayList<>();

        public List<DownloadMedia> getList() {
            return list;
        }
    }
}
