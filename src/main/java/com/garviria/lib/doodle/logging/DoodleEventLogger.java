package com.garviria.lib.doodle.logging;

import android.util.Log;

import com.garviria.lib.doodle.protocol.ILogger;
import com.piccollage.util.logging.ErrorReporter;

import java.util.Arrays;

/**
 * Every call writes to Logcat, and also to the ErrorReporter when one was given. A null delegate
 * means Logcat only.
 */
public class DoodleEventLogger implements ILogger {

    private final ErrorReporter delegate;

    public DoodleEventLogger(ErrorReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public int log(String tag, String msg) {
        if (delegate != null) {
            delegate.log(tag + ": " + msg);
        }

        // The return value is always Log.d's result, whether or not the delegate was called.
        return Log.d(tag, msg);
    }

    @Override
    public void logFormat(String fmt, String... args) {
        // With no args only the bare format string is logged. Otherwise the args follow as a
        // bracketed list, e.g. "tap: [a, b]".
        if (args.length == 0) {
            Log.d("event", fmt + "");
        } else {
            Log.d("event", fmt + ": " + Arrays.toString(args));
        }

        if (delegate != null) {
            delegate.logEventWithParams(fmt, args);
        }
    }

    @Override
    public void logError(Throwable err) {
        // A null error skips Logcat but is still passed to the delegate.
        if (err != null) {
            Log.d("exception", err.toString());
        }

        if (delegate != null) {
            delegate.logException(err);
        }
    }
}
