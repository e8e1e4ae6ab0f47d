/*
 * One call per event; the parameter map holds that event's attributes.
 */
package com.piccollage.util.analytics;

import java.util.Map;

/**
 * Receives the app's analytics events: a name and its attributes.
 */
public interface EventLogger {
    void logEvent(String event, Map<String, String> params);
}
