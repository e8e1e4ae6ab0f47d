/*
 * Holds a friend's id and name as Gson fills them from the JSON.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A Facebook friend of the user, as the Graph API lists them.
 */
public class FbFriend {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A field-by-field copy, so the new object shares the same String values.
     */
    public FbFriend copy() {
        FbFriend friend = new FbFriend();
        friend.id = id;
        friend.name = name;
        return friend;
    }
}
