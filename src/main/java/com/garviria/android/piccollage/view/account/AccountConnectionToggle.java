/*
 * Keeps a toggle button in an account settings row in step with an AccountAuthenticator's login
 * state. Switching the button on calls login and then the subclass logIn hook. Switching it off
 * calls logout, redraws the row, then calls logOut. refreshToggle reads the login state and a
 * stored user name from the shared config preferences and passes them to setToggle, which detaches
 * the listener while it sets the checked state. The constructor registers this object as a
 * preference listener, and unregisterListener is its counterpart for when the row goes away.
 */
package com.garviria.android.piccollage.view.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.garviria.android.piccollage.auth.account.AccountAuthenticator;
import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.config.ConfigPreferences;

public abstract class AccountConnectionToggle
    implements SharedPreferences.OnSharedPreferenceChangeListener
{
    protected final Fragment fragment;
    protected final AccountAuthenticator accountAuthenticator;
    protected final View rootView;
    protected final int itemId;

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new
            CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Analytics are logged before the auth call in both branches. On login the
                    // button stays checked and is not redrawn here; redrawing waits for
                    // refreshToggle, for example through onAccountChanged with this itemId.
                    if (isChecked) {
                        AnalyticsEvents.logAccountAction(accountAuthenticator.getServiceName(),"login");
                        accountAuthenticator.login(fragment, itemId, "account");
                        logIn();

                    } else {
                        AnalyticsEvents.logAccountAction(accountAuthenticator.getServiceName(),"logout");
                        accountAuthenticator.logout();
                        // Redraws right after logout so the label and checked state show the
                        // authenticator's new state before the logOut hook runs.
                        refreshToggle();
                        logOut();
                    }
                }
            };


    public AccountConnectionToggle(Fragment fragment,
                                   AccountAuthenticator accountAuthenticator,
                                   View view, int itemId) {
        this.fragment = fragment;
        this.accountAuthenticator = accountAuthenticator;
        this.rootView = view;
        this.itemId = itemId;

        ConfigPreferences.getPreferences(PicCollageUtils.getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Ignores calls for other itemIds; on a match it redraws the button and refreshes the app's
     * account state.
     */
    public void onAccountChanged(int itemId) {
        if (this.itemId == itemId) {
            refreshToggle();
            PicCollageUtils.refreshAccountState(PicCollageUtils.getContext());
        }
    }

    protected abstract void logOut();

    protected abstract void logIn();

    public void unregisterListener() {
        ConfigPreferences.getPreferences(PicCollageUtils.getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void refreshToggle() {
        if (rootView == null){
            return;
        }

        Context context = PicCollageUtils.getContext();
        boolean connected = accountAuthenticator.isLoggedIn(context);
        String userName = context.getString(R.string.connect_share_account);

        if (connected) {
            userName = context.getString(R.string.connected);
            SharedPreferences prefs = ConfigPreferences.getPreferences(
                    PicCollageUtils.getContext());
            String key = getPreferenceKey();
            // A non-null key makes the stored name replace the connected label. If nothing is
            // stored under that key, getString gives null and setToggle keeps the button's current
            // text. Example: connected with "Ann" stored shows Ann; not connected shows the
            // connect_share_account text.
            if (key != null){
                userName = prefs.
                        getString(key, null);
            }
        }

        setToggle(connected, userName);
    }

    protected void setToggle(boolean checked, String text) {
        ToggleButton toggle = (ToggleButton) rootView.findViewById(R.id.action_item_toggle);
        if (text != null) {
            toggle.setText(text);
        }
        toggle.setOnCheckedChangeListener(null); // ignore changes temporarily
        // Without detaching first, setChecked would fire checkedChangeListener and start a login
        // or logout from a mere redraw.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(checkedChangeListener);
    }

    protected abstract String getPreferenceKey();
}
