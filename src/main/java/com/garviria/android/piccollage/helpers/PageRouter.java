/*
 * PageRouter keeps one shared queue of first path segments plus a cursor, reached through the
 * lazily created instance from getInstance. Callers start with begin, beginWithRoute or reset,
 * fill the queue with addRoute, insertRoute or setPaths, then call dispatchNext repeatedly. Each
 * dispatchNext call hands the segment at the cursor to every registered RouteListener on the main
 * thread. The startActivity wrappers and RouteIntentBuilder launch screens, with next and back
 * routes carried as Intent extras.
 */
package com.garviria.android.piccollage.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.piccollage.util.router.RouteListener;

import java.util.ArrayList;
import java.util.List;

public class PageRouter {
    private static PageRouter instance;
    /**
     * Cursor into routes: entries before it have been dispatched, and insertRoute, hasRoute and
     * getCurrentRoute only look at entries from it onward.
     */
    private int index = 0;
    private List<String> routes = new ArrayList<String>();
    private List<RouteListener> listeners = new ArrayList<>();
    private String route;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * calls dispatchNext.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static void addListener(RouteListener listener) {
        PageRouter router = PageRouter.getInstance();
        // A listener that is already registered by equals is not added again, so it gets one
        // callback per dispatch.
        if (!router.listeners.contains(listener))
            router.listeners.add(listener);
    }

    public static void removeListener(RouteListener listener) {
        PageRouter router = PageRouter.getInstance();
        router.listeners.remove(listener);
    }


    public static PageRouter begin() {
        return beginWithRoute(null);
    }

    public static PageRouter beginWithRoute(String route) {
        PageRouter router = PageRouter.getInstance();
        router.index = 0;
        // A new list is assigned rather than clearing the old one, so a list adopted earlier
        // through setPaths is left unchanged.
        router.routes = new ArrayList<>();
        router.route = route;
        return router;
    }

    /**
     * Unlike beginWithRoute, this keeps the stored route.
     */
    public static PageRouter reset() {
        PageRouter router = PageRouter.getInstance();
        router.index = 0;
        router.routes = new ArrayList<>();
        return router;
    }

	public String getRoute() {
		return route == null ? "" : route;
	}

    public static PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    public PageRouter addRoute(String route) {
        insertRoute(route, -1);
        return this;
    }

    /**
     * Insert a route among the routes left.
     *
     * @param route The route whose first segment is inserted.
     * @param position The index to insert at. Negative values count back from the end;
     *                 positions before the current index are moved up to it.
     * @return This instance.
     */
    public PageRouter insertRoute(String route, int position) {
        String firstSegment = RoutePaths.firstSegment(route);

        // On an empty list the segment is added whatever the position, unless it is null or
        // empty.
        if (routes.isEmpty()) {
            if (!TextUtils.isEmpty(firstSegment))
                routes.add(firstSegment);
        } else {
            // Negative positions count back from the end. For example, -1 with three routes
            // becomes 3, appending after the last entry.
            while (routes.size() > 0 && position < 0)
                position += routes.size() + 1;

            // On a non-empty list, a position past the size inserts nothing.
            if (position >= 0 && position <= routes.size() && !TextUtils.isEmpty(firstSegment)) {
                // Positions before the cursor are raised to it, so the entry cannot land among
                // dispatched ones. For example, with index 2, position 0 inserts at 2, making it
                // the next to dispatch.
                position = position < index ? index : position;

                // Only add route if it has not already appeared at or after the current index.
                boolean alreadyExisted = false;
                // Matches before the cursor are not checked, so an already dispatched segment can
                // be queued again.
                for (int i = index; i < routes.size(); i++) {
                    if (routes.get(i).compareTo(firstSegment) == 0) {
                        alreadyExisted = true;
                        break;
                    }
                }

                if (!alreadyExisted)
                    routes.add(position, firstSegment);
            }
        }

        return this;
    }

    public boolean hasRoute(String route, boolean isExactEqual) {
        String firstSegment =RoutePaths.firstSegment(route);
        // A null or empty segment makes this return true. In non-exact mode a stored "editor"
        // matches "edit" by substring.
        if (!TextUtils.isEmpty(firstSegment)) {
            for (int i = index; i < routes.size(); i++)
                if (isExactEqual) {
                    if (routes.get(i).compareTo(firstSegment) == 0)
                        return true;
                } else {
                    if (routes.get(i).contains(firstSegment))
                        return true;
                }
            return false;
        }
        return true;
    }

    public boolean isEmpty() {
        return routes == null ? true : routes.isEmpty();
    }

    /**
     * Set the paths from a RoutePaths instance.
     * @param routePaths RoutePaths to be set.
     * @return The PageRouter instance.
     */
    public PageRouter setPaths(RoutePaths routePaths) {
        // The RoutePaths list itself is adopted, so later addPath calls on it change this queue.
        // The cursor is not reset.
        this.routes = routePaths.getPaths();
        return this;
    }

    public void dispatchNext() {
        if (routes != null && index < routes.size()) {

            // The index is advanced before the post, so getCurrentRoute already returns the
            // following entry while listeners are still pending.
            final String path = routes.get(index++);

            handler.post(new Runnable() {
                @Override
                public void run() {

                    for (RouteListener listener : listeners) {
                        listener.route(path);
                    }
                }
            });

        } else if (routes != null && index >= routes.size()) {
            // Once the queue is exhausted, a further call empties it but leaves index as is.
            // Entries added afterwards sit before the cursor until begin, beginWithRoute or reset
            // sets it back to 0.
            routes.clear();
        }
    }

    public String getCurrentRoute() {
        // Returns the entry the next dispatchNext will send, or null when none is left.
        if (routes == null || index >= routes.size()) {
            return null;
        }
        return routes.get(index);
    }

    public void startActivity(Activity from, Intent to) {
        if (from == null || to == null) {
            // Null arguments raise IllegalArgumentException before any platform call is made.
            throw new IllegalArgumentException();
        }
        from.startActivity(to);
    }

    public void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            throw new IllegalArgumentException();
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity from, Intent to, int requestCode) {
        if (from == null || to == null) {
            throw new IllegalArgumentException();
        }
        from.startActivityForResult(to, requestCode);
    }

    public void startActivityForResult(Fragment from, Intent to, int requestCode) {
        if (from == null || to == null) {
            throw new IllegalArgumentException();
        }
        from.startActivityForResult(to, requestCode);
    }

    public static class RouteIntentBuilder {
        String nextRoute = null;
        /**
         * Defaults to "finish_itself", so the back extra is set unless it is replaced with null or
         * an empty string.
         */
        String backRoute = "finish_itself";

        public Intent buildIntent(Context from, Class<?> toClass) {
            Intent intent = new Intent(from, toClass);

            // Each extra is added only when its value is non-empty.
            if (!TextUtils.isEmpty(nextRoute))
                intent.putExtra("params_path_route_next", nextRoute);

            if (!TextUtils.isEmpty(backRoute))
                intent.putExtra("params_path_route_back", backRoute);

            return intent;
        }

        public RouteIntentBuilder setNextRoute(String nextRoute) {
            this.nextRoute = nextRoute;
            return this;
        }

        public RouteIntentBuilder setBackRoute(String backRoute) {
            this.backRoute = backRoute;
            return this;
        }
    }
}
