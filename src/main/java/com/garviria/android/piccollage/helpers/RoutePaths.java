package com.garviria.android.piccollage.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Store the paths which need to be added to the target PageRouter.
 *
 */
public class RoutePaths {
    protected List<String> paths = new ArrayList<>();


    /**
     * Add the first path segment which is seperated by "/".
     * Only store the first segment because the paths will be
     * passed to the Intent of an Activity.
     * @param path The path with at least one segment.
     * @return This instance to do the chain style calling.
     */
    public RoutePaths addPath(String path) {
        // Empty segments and ones already stored are skipped, so paths keep their first-added
        // order without duplicates.
        String firstSegment = firstSegment(path);
        if (!(TextUtils.isEmpty(firstSegment) || paths.contains(firstSegment)))
            paths.add(firstSegment);
        return this;
    }

    /**
     * Strips one leading slash, so "/a/b" gives "a". Null or empty input gives null, and "/" gives
     * "".
     */
    static String firstSegment(String path) {
        String firstSegment = null;
        if (!TextUtils.isEmpty(path)) {
            String[] segments = path.replaceFirst("^/", "").split("/");
            if (segments.length > 0) firstSegment = segments[0];
        }
        return firstSegment;
    }

    List<String> getPaths() {
        return paths;
    }
}
