/*
 * Names a collage by id together with a ShareTarget to post it to. Each ShareTarget constant holds
 * an Android string resource id, which getStringResId returns.
 */
package com.garviria.android.piccollage.events;

import com.garviria.piccollage.picola.R;

public class PostCollageEvent {

    public enum ShareTarget {
        PICCOLLAGE(R.string.dialog_title_share_to_piccollage),
        FACEBOOK(R.string.dialog_title_share_to_facebook),
        KDDI(R.string.dialog_title_share_to_kddi);

        private int strId;

        ShareTarget(int id) {
            strId = id;
        }

        /**
         * Returns a resource id rather than text, so callers must resolve it through Android
         * resources.
         */
        public int getStringResId() {
            return strId;
        }
    }

    public final String collageId;

    public final ShareTarget shareTarget;

    public PostCollageEvent(String collageId, ShareTarget shareTarget) {
        this.collageId = collageId;
        this.shareTarget = shareTarget;
    }
}
