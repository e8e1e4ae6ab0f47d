/*
 * Holds the signed-in user in one eagerly made singleton: signIn stores the user, and
 * getCurrentUser and isLoggedIn read it. The field is volatile, so a sign-in made on one thread is
 * seen by reads on any other.
 */
package com.garviria.android.piccollage.auth;

import com.garviria.android.piccollage.model.gson.PicUser;

/**
 * Who is signed in to the app's community, for this run of the app.
 */
public class PicAuth {
    private static final PicAuth INSTANCE = new PicAuth();

    private volatile PicUser currentUser;

    public static PicAuth getInstance() {
        return INSTANCE;
    }

    /**
     * @return the signed-in user, or null when nobody is signed in
     */
    public PicUser getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Called by the sign-in flow once it has signed the user in.
     */
    public void signIn(PicUser user) {
        currentUser = user;
    }
}
