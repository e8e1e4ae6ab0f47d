/*
 * Holds an album's name and the file path of its cover as fixed values for the photo picker, which
 * lists albums by them.
 */
package com.garviria.android.piccollage.model;

/**
 * One album of the device's photos, as the photo picker lists it: its name and the file of its newest photo,
 * which is its cover.
 */
public class AlbumInfo {
    private final String name;
    private final String coverPath;

    public AlbumInfo(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
