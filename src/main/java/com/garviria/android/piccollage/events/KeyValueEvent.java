/*
 * Carries one key string and one value string, both public and final.
 */
package com.garviria.android.piccollage.events;

public class KeyValueEvent {
    public final String key, value;

    public KeyValueEvent(String key, String value) {
        this.value = value;
        this.key = key;
    }
}
