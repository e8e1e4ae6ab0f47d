/*
 * One static map shared across the app. synchronizedMap locks each single call, but iterating over
 * it must hold the map's own lock.
 */
package com.garviria.android.piccollage.controller;

import com.piccollage.model.Size;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What is known of the app's images, by source address: the image's own size in pixels. A placement that finds
 * no entry uses the scrap's base size.
 */
public class ImageInfoCache {
    public static final Map<String, Size> infoBySourceUrl = Collections.synchronizedMap(new HashMap<String, Size>());
}
