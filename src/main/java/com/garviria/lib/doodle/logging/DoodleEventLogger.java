/*
 * Sends doodle log lines, events and errors both to Android's Log at debug level and, when one was
 * given, to an ErrorReporter.
 */
package com.garviria.lib.doodle.logging;

import android.util.Log;

import com.garviria.lib.doodle.protocol.ILogger;
import com.piccollage.util.logging.ErrorReporter;

import java.util.Arrays;

public class DoodleEventLogger implements ILogger {

    private final ErrorReporter delegate;

    public DoodleEventLogger(ErrorReporter delegate) {
        this.delegate = delegate;
    }

    /**
     * The reporter gets tag and message joined as "tag: msg"; the return value is the result of
     * Log.d.
     */
    @Override
    public int log(String tag, String msg) {
        if (delegate != null) {
            delegate.log(tag + ": " + msg);
        }

        return Log.d(tag, msg);
    }

    @Override
    public void logEvent(String event, String... params) {
        // With no params only the bare event name is logged. Otherwise the params follow as a
        // bracketed list, e.g. "tap: [a, b]".
        if (params.length == 0) {
            Log.d("event", event + "");
        } else {
            Log.d("event", event + ": " + Arrays.toString(params));
        }

        if (delegate != null) {
            delegate.logEventWithParams(event, params);
        }
    }

    /**
     * A null error is not written to Log but is still passed to the reporter.
     */
    @Override
    public void logError(Throwable err) {
        if (err != null) {
            Log.d("exception", err.toString());
        }

        if (delegate != null) {
            delegate.logException(err);
        }
    }
}
