/*
 * Opens HomeActivity with the notification-badge preference set, then opens the menu drawer. It
 * checks the News cell's square shape, icon, caption and badge, and then that clicking the cell
 * hides the badge.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garviria.android.piccollage.activities.HomeActivity;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The square cells of the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SquaredMenuItemViewTest {

    @Test
    public void theNewsCellIsSquareWithItsIconCaptionAndNotificationBadge() {
        // Set before the activity is built, so its menu shows the badge from the start.
        ConfigPreferences.putBoolean(RuntimeEnvironment.getApplication(), "pref_has_notification_badge", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_drawer).performClick();
        // Advances the main looper by 400 ms, so that posted work and animations within that time
        // run and the cells get a size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        SquaredMenuItemView news = home.findViewById(R.id.menu_news);
        // A positive width proves that layout ran, so the equality below is not just 0 = 0.
        assertTrue(news.getWidth() > 0);
        assertEquals(news.getWidth(), news.getHeight());
        assertNotNull(((ImageView) news.findViewById(R.id.icon)).getDrawable());
        assertEquals("News", ((TextView) news.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.icon_noti_badge).getVisibility());

        // Opening the news clears the badge.
        news.performClick();
        // INVISIBLE rather than GONE, so the badge's place in the cell is kept.
        assertEquals(View.INVISIBLE, news.findViewById(R.id.icon_noti_badge).getVisibility());
    }
}
