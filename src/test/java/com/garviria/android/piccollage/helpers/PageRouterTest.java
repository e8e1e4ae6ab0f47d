/*
 * Checks PageRouter's route queue. Routes given at construction, appended with addRoute or
 * inserted with insertRoute are taken off one at a time by dispatchNext and sent to statically
 * registered listeners. Listeners are notified through the main looper, so the test idles it
 * before reading what was routed. The listener is removed in finally because registration is on
 * the class, not on one router.
 */
package com.garviria.android.piccollage.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.piccollage.util.router.RouteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    @Test
    public void routeQueueIsDispatchedInOrderToListenersOnTheMainLooper() {
        final List<String> routed = new ArrayList<>();
        RouteListener listener = new RouteListener() {
            @Override
            public void route(String path) {
                routed.add(path);
            }
        };
        PageRouter.addListener(listener);
        try {
            PageRouter router = PageRouter.beginWithRoute("template")
                    .setPaths(new RoutePaths()
                            .addPath("/photo_picker_create_flow/step")
                            .addPath("layout_menu_create_flow")
                            .addPath("photo_picker_create_flow"));
            router.addRoute("help_save_button/x");
            // With true, hasRoute matches the queued "help_save_button/x" by "help_save_button"
            // alone.
            assertTrue(router.hasRoute("help_save_button", true));

            router.dispatchNext();
            router.insertRoute("add_menu", 0);
            router.addRoute("layout_menu_create_flow");
            // Inserting at index 0 puts add_menu ahead of the rest of the queue, so it is the
            // current route right after the first dispatch.
            assertEquals("add_menu", router.getCurrentRoute());

            while (!router.isEmpty()) {
                router.dispatchNext();
            }
            shadowOf(Looper.getMainLooper()).idle();

            // The listener receives "help_save_button/x" as "help_save_button", without its
            // suffix.
            assertEquals(Arrays.asList("photo_picker_create_flow", "add_menu",
                    "layout_menu_create_flow", "help_save_button"), routed);
            assertEquals("template", router.getRoute());
        } finally {
            PageRouter.removeListener(listener);
        }
    }

    @Test
    public void addRouteAppendsToAOneEntryQueue() {
        PageRouter router = PageRouter.begin().addRoute("grid").addRoute("help_overlay");

        router.dispatchNext();
        assertEquals("help_overlay", router.getCurrentRoute());
        // A router begun without a route reports an empty string from getRoute.
        assertEquals("", router.getRoute());
    }
}
