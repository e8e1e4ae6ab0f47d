/*
 * Twitter row of the account settings list. It supplies a TwitterAuthenticator, the Twitter icon
 * and title, the preference key for the shown user name, and Twitter analytics for the toggle
 * hooks.
 */
package com.garviria.android.piccollage.view.account;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.auth.account.TwitterAuthenticator;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.piccollage.picola.R;

public class TwitterAccountToggle
    extends AccountConnectionToggle
{

    public TwitterAccountToggle(Fragment callerFragment, View view, int itemId) {
        super(callerFragment, new TwitterAuthenticator(), view, itemId);

        ((ImageView) view.findViewById(R.id.action_item_icon))
                .setImageResource(R.drawable.ic_square_twitter);

        ((TextView) view.findViewById(R.id.action_item_title))
                .setText(R.string.twitter);
    }

    @Override
    protected String getPreferenceKey() {
        return "twitter_user_name";
    }

    /**
     * Preference changes are ignored, so the Twitter label changes only when refreshToggle runs,
     * as from onAccountChanged or a logout.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    protected void logOut() {
        AnalyticsEvents.logTwitterDisconnected();
    }

    @Override
    protected void logIn() {
        // The attempt and connected events are both logged as the button is switched on, with
        // "settings" as the source.
        AnalyticsEvents.logTwitterConnectionAttempt("settings");
        AnalyticsEvents.logTwitterConnected();
    }
}
