/*
 * Drives the account settings screen. A stored Facebook name shows as a connected row, while
 * Twitter shows "Connect". Clicking a toggle signs in or out, and the screen refreshes the row's
 * checked state and label.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garviria.piccollage.picola.R;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {

    @Test
    public void accountRowsShowTheConnectedNameAndToggleSignInAndOut() {
        SharedPreferences prefs = ConfigPreferences.getPreferences(RuntimeEnvironment.getApplication());
        // Stored with commit before the activity starts, so the Facebook row reads "Amy" when it
        // is first bound.
        prefs.edit().putString("facebook_user_name", "Amy").commit();
        AccountSettingsActivity settings = Robolectric.setupActivity(AccountSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View facebookRow = settings.findViewById(R.id.settings_facebook);
        // Each row is the same layout, so the toggle is found inside its row rather than by a
        // screen-wide id.
        ToggleButton facebook = facebookRow.findViewById(R.id.action_item_toggle);
        ToggleButton twitter = settings.findViewById(R.id.settings_twitter).findViewById(R.id.action_item_toggle);

        assertEquals("Facebook", ((TextView) facebookRow.findViewById(R.id.action_item_title)).getText().toString());
        assertTrue(facebook.isChecked());
        assertEquals("Amy", facebook.getText().toString());
        assertFalse(twitter.isChecked());
        assertEquals("Connect", twitter.getText().toString());

        // Toggling on signs in; the finished sign-in comes back to the screen, which refreshes the row.
        twitter.performClick();
        assertTrue(twitter.isChecked());
        // After sign-in the row shows the signed-in user's name, not "Connect".
        assertEquals("Twitter fan", twitter.getText().toString());

        // Toggling off signs out.
        facebook.performClick();
        assertFalse(facebook.isChecked());
        assertEquals("Connect", facebook.getText().toString());
        // Signing out removes the stored name, so the next sign-in cannot reuse "Amy".
        assertNull(prefs.getString("facebook_user_name", null));
        facebook.performClick();
        // The row now shows the name from the new sign-in, proving it is read fresh.
        assertEquals("Facebook fan", facebook.getText().toString());
    }
}
