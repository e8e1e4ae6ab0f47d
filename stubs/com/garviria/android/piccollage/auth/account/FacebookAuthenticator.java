/*
 * Stand-in for Facebook sign-in (the Facebook SDK can't be had here): see SignInStandIn. It signs in the user
 * "Facebook fan" and keeps the name under "facebook_user_name".
 */
package com.garviria.android.piccollage.auth.account;

public class FacebookAuthenticator extends SignInStandIn {
    public FacebookAuthenticator() {
        super("facebook", "facebook_user_name", "Facebook fan");
    }
}
