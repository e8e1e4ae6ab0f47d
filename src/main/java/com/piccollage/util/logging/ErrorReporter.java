/*
 * Sends messages and exceptions to Logcat under one tag. It builds event attribute maps from flat
 * key-value arguments and hands them to whatever EventLogger the ServiceLocator holds. All three
 * exception entry points end in report, so a subclass that overrides report captures every
 * reported error.
 */
package com.piccollage.util.logging;

import android.util.Log;

import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;
import com.piccollage.util.common.ExceptionReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes errors and messages to Logcat and hands events to the registered {@link EventLogger}.
 */
public class ErrorReporter implements ExceptionLogger, ExceptionReporter {
    private static final String TAG = "ErrorReporter";

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void logEvent(String event) {
        logEventWithParams(event);
    }

    /**
     * @param keyValuePairs attribute keys, each followed by its value
     */
    public void logEventWithParams(String event, String... keyValuePairs) {
        Map<String, String> params = new LinkedHashMap<>();
        // Keys and values alternate. An odd trailing key has no value and is skipped: ("a", "1",
        // "b") gives {a=1}. A repeated key keeps its last value but its first position in the
        // LinkedHashMap.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        // Looked up on every call, so a logger registered later is picked up. With none registered
        // the event is dropped silently.
        EventLogger logger = ServiceLocator.get(EventLogger.class);
        if (logger != null) {
            logger.logEvent(event, params);
        }
    }

    @Override
    public void report(Throwable error) {
        Log.e(TAG, "reported", error);
    }

    public void reportException(Throwable error) {
        // Delegates to report so overriding report alone changes where these errors go.
        report(error);
    }

    @Override
    public void logException(Throwable error) {
        report(error);
    }
}
