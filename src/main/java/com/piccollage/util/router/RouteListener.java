/*
 * One callback per dispatched route segment.
 */
package com.piccollage.util.router;

/**
 * Receives the route segments that PageRouter dispatches, one at a time.
 */
public interface RouteListener {
    void route(String path);
}
