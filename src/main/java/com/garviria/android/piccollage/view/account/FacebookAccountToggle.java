/*
 * Facebook row of the account settings list. It supplies a FacebookAuthenticator, the Facebook
 * icon and title, the preference key holding the user name shown when connected, and Facebook
 * analytics for the toggle hooks.
 */
package com.garviria.android.piccollage.view.account;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.auth.account.FacebookAuthenticator;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.piccollage.picola.R;

public class FacebookAccountToggle extends AccountConnectionToggle {

    public FacebookAccountToggle(Fragment callerFragment, View view, int itemId) {
        super(callerFragment, new FacebookAuthenticator(), view, itemId);

        ((ImageView) view.findViewById(R.id.action_item_icon))
            .setImageResource(R.drawable.ic_square_facebook);

        ((TextView) view.findViewById(R.id.action_item_title))
            .setText(R.string.facebook);
    }

    @Override
    protected String getPreferenceKey() {
        return "facebook_user_name";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a write to the Facebook user name key redraws the row, so a name saved after login
        // appears on the button.
        if (key.equals("facebook_user_name")) {
            refreshToggle();
        }
    }

    @Override
    protected void logOut() {
        AnalyticsEvents.logFacebookDisconnected();
    }

    @Override
    protected void logIn() {
        // Both events are logged when the button is switched on, right after login is called, with
        // "settings" as the source.
        AnalyticsEvents.logFacebookConnectionAttempt("settings");
        AnalyticsEvents.logFacebookConnected();
    }
}
