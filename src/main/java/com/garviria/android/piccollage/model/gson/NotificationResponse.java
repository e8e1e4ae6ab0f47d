/*
 * Gson target for the web API's notifications answer: a wrapper holding a list of Notif entries. A
 * notification row reads each entry's user, collage, marked-up text, badge and relative time.
 * Neither container getter returns null, so a caller can iterate getNotifications().getList()
 * without checks even when those keys are missing or null in the JSON.
 */
package com.garviria.android.piccollage.model.gson;

import android.text.format.DateUtils;

import com.garviria.piccollage.picola.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's notifications from the web API, newest first.
 */
public class NotificationResponse {
    @SerializedName("notifications")
    private Notifications notifications = new Notifications();

    public Notifications getNotifications() {
        // The field can be null after parsing, so a fresh empty wrapper is returned then; it is
        // not stored, so each such call builds a new one.
        return notifications != null ? notifications : new Notifications();
    }

    /** The list of notifications. */
    public static class Notifications {
        @SerializedName("list")
        private List<Notif> list = new ArrayList<>();

        public List<Notif> getList() {
            // Same guard as getNotifications: a null list gives a new, unstored empty list rather
            // than null.
            return list != null ? list : new ArrayList<Notif>();
        }

        /**
         * One notification: who did what ("follow", "like" or "echo") to which collage, as a text that marks the
         * names with &lt;user&gt; and &lt;collage&gt;, and when.
         */
        public static class Notif {
            @SerializedName("type")
            private String type;
            @SerializedName("user")
            private PicUser user;
            @SerializedName("collage")
            private WebPhoto collage;
            @SerializedName("text")
            private String text;
            /** Seconds since the epoch. */
            @SerializedName("created_time")
            private long createdTime;

            public PicUser getUser() {
                return user;
            }

            /**
             * @return the collage it is about, or null (a follow)
             */
            public WebPhoto getCollage() {
                return collage;
            }

            /**
             * @return the badge drawable of the kind of notification, or -1 for a kind without one
             */
            public int getResourceId() {
                // Only "like" and "echo" have a badge; "follow" and any unknown or null type fall
                // through to -1, so the result must be checked before it is used as a resource.
                if ("like".equals(type)) {
                    return R.drawable.ic_like;
                } else if ("echo".equals(type)) {
                    return R.drawable.ic_echo;
                }
                return -1;
            }

            public String getText() {
                return text;
            }

            /**
             * @return how long ago it happened, e.g. "2 hr. ago"
             */
            public CharSequence getTimestamp() {
                // The server time is in seconds and DateUtils wants milliseconds, hence the factor
                // 1000L, which also keeps the product a long. Example: createdTime 1000 is
                // 1,000,000 ms; with now at 8,200,000 ms the span is 7,200,000 ms, two hours,
                // shown at minute resolution in abbreviated form.
                return DateUtils.getRelativeTimeSpanString(createdTime * 1000L, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            }
        }
    }
}
