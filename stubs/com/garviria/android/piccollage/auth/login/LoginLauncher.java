/*
 * Stand-in for the app's sign-in flow (Facebook/Twitter/KDDI sign-in can't be had here): it signs a fixed local user
 * in at once and answers the host as a finished sign-in screen would, with RESULT_OK for the request code.
 */
package com.garviria.android.piccollage.auth.login;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.model.gson.PicUser;

public class LoginLauncher {
    static final PicUser STAND_IN_USER = new PicUser("1", "Collage fan");

    /**
     * @param from where the sign-in started, for analytics
     */
    public void startLogin(Fragment host, int requestCode, String from) {
        PicAuth.getInstance().signIn(STAND_IN_USER);
        host.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }
}
