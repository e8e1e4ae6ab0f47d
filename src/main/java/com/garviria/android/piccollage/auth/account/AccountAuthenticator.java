/*
 * Contract each outside account implements. login starts the sign-in from a fragment, and
 * getServiceName and the source label feed analytics. isLoggedIn takes a Context so it can check
 * what the account has stored.
 */
package com.garviria.android.piccollage.auth.account;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Signs the user in to and out of one outside account (Facebook, Twitter) the app shares to. A sign-in answers the
 * fragment that asked through its onActivityResult with the request code it gave, and the user's name is then kept
 * in the app's preferences under the account's key.
 */
public interface AccountAuthenticator {
    /**
     * @return the account's name, for analytics
     */
    String getServiceName();

    /**
     * @param source where the sign-in started, for analytics
     */
    void login(Fragment fragment, int requestCode, String source);

    void logout();

    boolean isLoggedIn(Context context);
}
