/*
 * Checks that the AnalyticsEvents helpers pass each event's name and attributes to whatever
 * EventLogger the ServiceLocator holds. It does this by registering a logger that records every
 * call as text.
 */
package com.garviria.android.piccollage.util;

import static org.junit.Assert.assertEquals;

import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    /**
     * Each entry is the event name, a space and the params map's toString, for example "Start menu
     * - News {}".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void recordEvents() {
        // The application has registered the ErrorReporter; only the analytics end is replaced.
        ServiceLocator.register(EventLogger.class, new EventLogger() {
            @Override
            public void logEvent(String event, Map<String, String> params) {
                events.add(event + " " + params);
            }
        });
    }

    @Test
    public void eventsReachTheRegisteredLoggerWithNameAndAttributes() {
        AnalyticsEvents.logStartMenuNews();
        AnalyticsEvents.logStartEmptyOrTemplateCollage("grid");
        AnalyticsEvents.logNativeAdError("Facebook", "home feed", "No fill");
        AnalyticsEvents.logMyCollageBack("create screen", "tap");

        // The expected strings fix the attribute order, so each params map must iterate in the
        // same order as the helper's arguments.
        assertEquals(Arrays.asList(
                "Start menu - News {}",
                "Start empty or template collage {source=grid}",
                "Native ad - error {advertiser_name=Facebook, placement=home feed, error_description=No fill}",
                "My Collage - Back {to=create screen, action=tap}"), events);
    }
}
