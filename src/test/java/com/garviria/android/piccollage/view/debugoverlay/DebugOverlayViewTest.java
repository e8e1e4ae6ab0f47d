/*
 * Marks the application debuggable and grants overlay permission, then logs account actions
 * through AnalyticsEvents. It takes the DebugOverlayView to be the newest view held by the window
 * manager's shadow. It checks the text of the first line, the ACTION_SEND export joining all lines
 * with newlines, and collapse hiding the overlay until the next event shows it again. Finally it
 * checks that close removes the overlay from the window manager.
 */
package com.garviria.android.piccollage.view.debugoverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garviria.android.piccollage.util.AnalyticsEvents;
import com.garviria.piccollage.picola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugOverlayViewTest {

    @Test
    public void aDebugBuildListsEventsOnTheOverlayWhichExportsCollapsesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // OR-ing the flag keeps the application's other flags and turns on the debuggable case the
        // overlay depends on.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowSettings.setCanDrawOverlays(true);
        // The window manager's shadow lists the views added to it, which is where the overlay ends
        // up.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        AnalyticsEvents.logAccountAction("twitter", "login");
        // Idling after each log lets the update posted to the main looper reach the overlay before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows.getViews();
        // The last view in the list is taken as the overlay.
        DebugOverlayView overlay = (DebugOverlayView) views.get(views.size() - 1);
        ListView list = overlay.findViewById(R.id.list_view);
        assertEquals("Account action {service=twitter, action=login}",
                ((TextView) list.getChildAt(0)).getText().toString());

        AnalyticsEvents.logAccountAction("twitter", "logout");
        shadowOf(Looper.getMainLooper()).idle();
        overlay.findViewById(R.id.btn_export).performClick();
        // The export starts a share activity, recorded by the application's shadow rather than
        // launched.
        Intent export = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, export.getAction());
        assertEquals("Account action {service=twitter, action=login}\nAccount action {service=twitter, action=logout}",
                export.getStringExtra(Intent.EXTRA_TEXT));

        // Collapse hides the strip until the next line; close takes it off the screen.
        overlay.findViewById(R.id.btn_collapse).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        AnalyticsEvents.logAccountAction("facebook", "login");
        shadowOf(Looper.getMainLooper()).idle();
        // The facebook login event makes the collapsed overlay visible again.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.findViewById(R.id.btn_close).performClick();
        assertFalse(windows.getViews().contains(overlay));
    }
}
