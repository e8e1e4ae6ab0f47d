/*
 * Declares the address schemes the image loaders understand. fromUrl sorts an address into one of
 * them by a case-insensitive prefix match, and stripScheme removes that prefix.
 */
package com.garviria.android.piccollage.image_loader.protocol;

/**
 * What the app's image loaders share: the kinds of image address they read.
 */
public interface IImageLoader {

    /**
     * Where an image is read from, told by the scheme its address starts with.
     */
    enum Scheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        RESOURCE("android.resource"),
        UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            // Each prefix is the scheme followed by "://"; UNKNOWN's prefix is just "://" and is
            // never matched.
            this.prefix = scheme + "://";
        }

        /**
         * @return the scheme the address starts with, UNKNOWN for none of these (or null)
         */
        public static Scheme fromUrl(String url) {
            if (url != null) {
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && url.regionMatches(true, 0, scheme.prefix, 0, scheme.prefix.length())) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * The address less this scheme's prefix: "file:///sdcard/a.jpg" gives "/sdcard/a.jpg". An address
         * without the prefix is returned as it is.
         */
        public String stripScheme(String url) {
            // UNKNOWN strips nothing, since its prefix names no scheme.
            if (this != UNKNOWN && url.regionMatches(true, 0, prefix, 0, prefix.length())) {
                return url.substring(prefix.length());
            }
            return url;
        }
    }
}
