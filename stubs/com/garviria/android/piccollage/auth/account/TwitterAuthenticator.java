/*
 * Stand-in for Twitter sign-in (the Twitter SDK can't be had here): see SignInStandIn. It signs in the user
 * "Twitter fan" and keeps the name under "twitter_user_name".
 */
package com.garviria.android.piccollage.auth.account;

public class TwitterAuthenticator extends SignInStandIn {
    public TwitterAuthenticator() {
        super("twitter", "twitter_user_name", "Twitter fan");
    }
}
