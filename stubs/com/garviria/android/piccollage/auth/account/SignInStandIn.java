/*
 * Stand-in for an outside account's sign-in (the Facebook and Twitter SDKs can't be had here), shared by
 * FacebookAuthenticator and TwitterAuthenticator: a login signs a fixed user in at once, keeps the user's name under
 * the account's preference key and answers the fragment that asked as a finished sign-in screen would; a logout
 * clears the name. The account counts as signed in while its name is kept.
 */
package com.garviria.android.piccollage.auth.account;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.garviria.android.piccollage.util.PicCollageUtils;
import com.piccollage.util.config.ConfigPreferences;

abstract class SignInStandIn implements AccountAuthenticator {
    private final String serviceName;
    private final String userNameKey;
    private final String userName;

    SignInStandIn(String serviceName, String userNameKey, String userName) {
        this.serviceName = serviceName;
        this.userNameKey = userNameKey;
        this.userName = userName;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public void login(Fragment fragment, int requestCode, String source) {
        ConfigPreferences.getPreferences(fragment.getContext()).edit().putString(userNameKey, userName).commit();
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    @Override
    public void logout() {
        ConfigPreferences.getPreferences(PicCollageUtils.getContext()).edit().remove(userNameKey).commit();
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return ConfigPreferences.getPreferences(context).getString(userNameKey, null) != null;
    }
}
