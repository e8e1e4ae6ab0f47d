/*
 * Shows one fragment with a row per outside account. The activity adds AccountsFragment once. The
 * fragment builds a toggle object for each row on its view, passes every activity result to all
 * toggles, and unregisters them when its view is destroyed.
 */
package com.garviria.android.piccollage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garviria.android.piccollage.view.account.AccountConnectionToggle;
import com.garviria.android.piccollage.view.account.FacebookAccountToggle;
import com.garviria.android.piccollage.view.account.TwitterAccountToggle;
import com.garviria.piccollage.picola.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen (the home menu's Settings item): one row for each outside account the app shares to, which
 * connects or disconnects it.
 */
public class AccountSettingsActivity extends AppCompatActivity {
    /**
     * The two codes must differ, because every result reaches every toggle and each toggle picks
     * out its own code.
     */
    static final int REQUEST_FACEBOOK = 1;
    static final int REQUEST_TWITTER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        // Added only on a fresh start. After recreation the fragment manager brings the fragment
        // back by itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AccountsFragment())
                    .commit();
        }
    }

    /**
     * The account rows. A finished sign-in comes back to the fragment, which hands it to the rows; the rows listen to
     * the preferences until the fragment's view goes.
     */
    public static class AccountsFragment extends Fragment {
        /** Held here: the preferences keep their listeners only weakly. */
        private final List<AccountConnectionToggle> toggles = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_account_settings, container, false);
            toggles.add(new FacebookAccountToggle(this, view.findViewById(R.id.settings_facebook), REQUEST_FACEBOOK));
            toggles.add(new TwitterAccountToggle(this, view.findViewById(R.id.settings_twitter), REQUEST_TWITTER));
            // Each toggle is refreshed once, right after it is made and before the view is
            // returned.
            for (AccountConnectionToggle toggle : toggles) {
                toggle.refreshToggle();
            }
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            for (AccountConnectionToggle toggle : toggles) {
                toggle.onAccountChanged(requestCode);
            }
        }

        @Override
        public void onDestroyView() {
            for (AccountConnectionToggle toggle : toggles) {
                toggle.unregisterListener();
            }
            // Cleared because onCreateView adds to this same list. Without the clear, a fragment
            // whose view is made again would still hold the toggles of its old view.
            toggles.clear();
            super.onDestroyView();
        }
    }
}
